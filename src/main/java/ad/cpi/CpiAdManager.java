/*
 * Tracks CPI ads whose apps are still waiting to be installed. The pending list is stored as JSON
 * under the preference key "ad.cpi_data" and pruned of entries older than validMinutes each time
 * it is loaded. An entry is removed when its package is reported installed. startPolling replaces
 * any earlier scheduled task and registers a package-added receiver once, and filterExpired tears
 * both down when no entries remain. onInstalled reports an install event. If needDialog is set, it
 * then either reports an abandon event while a dialog is already showing, or calls
 * showInstallDialog, which reports a show event.
 */
package ad.cpi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.core.state.u58f_2;

import com.fenreria.mediation.max.R;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.CpiAdvertData;
import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import app.config.GsonResponseParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.core.DispatchListener;
import ad.core.TaskCallbackHandler;
import app.prefs.Preferences;
import app.rewardedvideo.RewardDialogClickListener;
import app.util.AppSession;
import ad.support.CallbackAdapter;
import u165.u620_2;
import u1ad.u781_2;

/**
 * Process-wide singleton with public, mutable fields. Apart from their initialisers, only
 * scheduleSubscript, packageReceiver and alertDialog are assigned inside this class, so context,
 * needPoll, needDialog and cpiExt get their values elsewhere.
 */
public class CpiAdManager {
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * no thread sees a partly constructed instance.
     */
    public static volatile CpiAdManager instance;
    public final String TAG = CpiAdManager.class.getSimpleName();
    /**
     * Used to register and unregister the package receiver; it needs a value before startPolling
     * reaches registerReceiver.
     */
    public Context context;
    /**
     * Holds the most recently built install dialog. onInstalled checks it so a second dialog is
     * not stacked, and CpiDismissListener dismisses it.
     */
    public AlertDialog alertDialog;
    // 广告有效时长
    public int validMinutes = 12 * 60;
    // 轮训时间
    public int pollMinutes = 5;
    // 是否已安一次弹出一次提示框
    public boolean needDialog = false;
    // 是否需要轮询
    public boolean needPoll = false;
    // 注册广播接收者
    public BroadcastReceiver packageReceiver;
    // 轮询任务
    public u620_2 scheduleSubscript;
    // cpi配置信息
    public SspAdvertCfg.CpiExt cpiExt;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CpiAdManager getInstance() {
        if (null == instance) {
            synchronized (CpiAdManager.class) {
                if (null == instance) {
                    instance = new CpiAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless needPoll is true; otherwise it restarts the scheduled task, so repeated
     * calls leave at most one live subscription held here.
     */
    public final void startPolling() {
        // 不需要轮询时直接返回
        if (!needPoll) return;

        // The old subscription is disposed before being replaced; reassigning the field alone
        // would leave it undisposed and unreachable.
        if (null != scheduleSubscript) {
            if (!scheduleSubscript.isDisposed()) {
                scheduleSubscript.dispose();
            }
            scheduleSubscript = null;
        }
        // 开启定时任务
        scheduleSubscript = u781_2.ހ(pollMinutes, TimeUnit.MINUTES)
                .ނ(new CallbackAdapter(this, 4))
                .ԭ(androidx.constraintlayout.core.state.u528_2.ޅ)
                .ނ(new DispatchListener(this, 3))
                .ԭ(androidx.constraintlayout.core.state.u52c_2.ހ)
                .ބ(u550.u37f_2.Ϳ())
                .އ(
                        new TaskCallbackHandler(this, 3)
                        , u58f_2.އ
                        , u196.u37f_2.ԩ
                        , u196.u37f_2.Ԫ
                );

        // The receiver is created and registered only once and stays registered across task
        // restarts until filterExpired finds the pending list empty.
        if (null == packageReceiver) {
            // 注册一个广播, 监听安装行为
            packageReceiver = new AppContext(this);
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package-added broadcasts carry a package: data URI, so the filter needs this
                // scheme to match them.
                filter.addDataScheme("package");
                // Context.RECEIVER_NOT_EXPORTED exists from API 33; older releases use the
                // two-argument overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(packageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(packageReceiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Keeps entries whose age (now minus getTime()) is below validMinutes in milliseconds. With
     * the default of 720 minutes the limit is 720 * 60 * 1000 = 43,200,000 ms, so an entry saved
     * 13 hours ago is dropped.
     */
    public final List<CpiAdvertData> filterExpired(List<CpiAdvertData> list) {
        List<CpiAdvertData> unInstallList = new ArrayList<>();
        // 获取当前时间
        long now = System.currentTimeMillis();
        // 过滤未过期的列表数据
        for (CpiAdvertData advertData : list) {
            // 当前时间 - cpi广告下载时间 < cpi广告有效时间
            if (now - advertData.getTime() < validMinutes * 60L * 1000L) {
                unInstallList.add(advertData);
            }
        }

        // Only removals can happen above, so a size difference is enough to know the stored list
        // needs rewriting.
        if (list.size() != unInstallList.size()) {
            // 过滤列表有已过期的数据, 重新存储
            saveCpiData(unInstallList);
        }
        String json = new Gson().toJson(unInstallList);
        // An empty result, whether from expiry or an empty input, stops both the task and the
        // receiver; startPolling has to be called again to resume them.
        if (unInstallList.size() == 0) {
            // 停止轮询，减少资源浪费
            try {
                if (null != scheduleSubscript && !scheduleSubscript.isDisposed()) {
                    scheduleSubscript.dispose();
                    scheduleSubscript = null;
                }
                if (null != packageReceiver) {
                    // This sits inside the try block because unregisterReceiver throws
                    // IllegalArgumentException for a receiver that is not registered.
                    context.unregisterReceiver(packageReceiver);

                    // Cleared so that the next startPolling creates and registers a fresh
                    // receiver.
                    packageReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unInstallList;
    }

    // cpi广告列表加载
    public final List<CpiAdvertData> loadCpiData() {
        // Returns an empty list when nothing is stored or parsing fails. A parsed list goes
        // through filterExpired, which may rewrite the stored data and stop polling as a side
        // effect.
        List<CpiAdvertData> list = new ArrayList<>();
        try {
            String sp = AppSession.extra1;
            // cpi缓存数据
            String jsonStr = Preferences.getString("ad.cpi_data", "");
            // With nothing stored, it returns early without calling filterExpired, so polling and
            // the receiver are left as they are.
            if (TextUtils.isEmpty(jsonStr)) {
                return list;
            }
            // 解析并且过滤为过期数据
            list.addAll(GsonResponseParser.gson.fromJson(jsonStr, new TypeToken<List<CpiAdvertData>>() {
            }.getType()));
            return filterExpired(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overwrites the whole stored list, so callers pass the complete remaining set. If
     * serialisation fails, the error is logged and putString is skipped, leaving the previous
     * value in place.
     */
    public final void saveCpiData(List<CpiAdvertData> list) {
        try {
            String json = GsonResponseParser.gson.toJson(list);
            String sp = AppSession.extra1;
            Preferences.putString("ad.cpi_data", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告安装
     *
     * @param pkgName
     */
    public final synchronized void onInstalled(String pkgName, CpiActiveStat.CpiInstallSource source) {
        // Starts as a blank record, so if no cached entry matches pkgName its package name stays
        // empty and the method returns right after saving.
        CpiAdvertData advertData = new CpiAdvertData();
        // 所有缓存的待安装的列表数据
        List<CpiAdvertData> unInstallList = new ArrayList<>();
        // 遍历缓存中的数据, advertData存储刚安装的返回的广告数据, unInstallList存储其余未安装的数据
        for (CpiAdvertData cpiAdvertData : loadCpiData()) {
            if (!cpiAdvertData.getPkgName().equals(pkgName)) {
                unInstallList.add(cpiAdvertData);
            } else {
                advertData = cpiAdvertData;
            }
        }
        // 缓存剩余未安装的列表
        saveCpiData(unInstallList);
        // 如果安装的数据是空, 返回
        if (TextUtils.isEmpty(advertData.getPkgName())) {
            return;
        }
        //  安装回调上报
        AdvertBean installAdvertData = advertData.getAdvertData();
        // Ad fields are copied only when the entry has ad data; the report is sent either way with
        // cpiExt and the install source.
        CpiActiveStat.CpiActiveInfo installInfo = new CpiActiveStat.CpiActiveInfo();
        if (null != installAdvertData) {
            installInfo = new CpiActiveStat.CpiActiveInfo();
            installInfo.setClickId(installAdvertData.getClickId());
            installInfo.setSid(installAdvertData.getSid());
            installInfo.setCrid(installAdvertData.getCrid());
            installInfo.setOrderId(installAdvertData.getOrderId());
            installInfo.setBillType(installAdvertData.getBillType());
            if (null != installAdvertData.getAppExt()) {
                installInfo.setBundle(installAdvertData.getAppExt().getBundle());
            }
        }
        // 上报cpi安装成功的统计
        CpiActiveStat.CpiEventName installEventName = CpiActiveStat.CpiEventName.CPI_INSTALL;
        installInfo.setCpiExt(cpiExt);
        installInfo.setSource(source.value);
        StatsEvent[] events = new StatsEvent[1];
        try {
            // Failures while building or queuing the event are caught, so the dialog step below
            // still runs.
            events[0] = new CpiActiveStat(installInfo, installEventName);
            StatsHelper.asyncInsertStat(events);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 需要弹窗
        if (needDialog) {
            // 已有弹窗在显示时上报放弃, 否则弹出dialog
            if (null != alertDialog && alertDialog.isShowing()) {

                //  取消下载回调上报
                AdvertBean advertData1 = advertData.getAdvertData();
                // The same fields as the install report are copied, this time for an abandon
                // event, because only one install dialog is shown at a time.
                CpiActiveStat.CpiActiveInfo info = new CpiActiveStat.CpiActiveInfo();
                if (null != advertData1) {
                    info = new CpiActiveStat.CpiActiveInfo();
                    info.setClickId(advertData1.getClickId());
                    info.setSid(advertData1.getSid());
                    info.setCrid(advertData1.getCrid());
                    info.setOrderId(advertData1.getOrderId());
                    info.setBillType(advertData1.getBillType());
                    if (null != advertData1.getAppExt()) {
                        info.setBundle(advertData1.getAppExt().getBundle());
                    }
                }
                CpiActiveStat.CpiEventName eventName = CpiActiveStat.CpiEventName.CPI_ABANDON;
                info.setCpiExt(cpiExt);
                info.setSource(source.value);
                StatsEvent[] statsEventArr = new StatsEvent[1];
                try {
                    statsEventArr[0] = new CpiActiveStat(info, eventName);
                    StatsHelper.asyncInsertStat(statsEventArr);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Reached when needDialog is set and no earlier dialog is showing.
                showInstallDialog(advertData);
            }
        }
    }

    /**
     * 弹窗展示
     */
    public void showInstallDialog(CpiAdvertData advertData) {
        // The whole body sits in one try block. Any failure before alertDialog.show(), such as an
        // entry without ad data or app details, is logged, and then no dialog is shown and no show
        // event is sent.
        try {
            List<Activity> list = MyApplication.getInstance().getCreatedActivies();
            // With no created activity there is nothing to attach the dialog to, so the install
            // goes unprompted and nothing is reported.
            if (list.size() == 0) {
                return;
            }
            // 获取栈内最新的activity
            Activity activity = list.get(list.size() - 1);

            // Not cancelable, so back presses and outside touches do not close it; it has to be
            // dismissed from code, such as in CpiDismissListener.
            alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .create();

            Window window = alertDialog.getWindow();
            // Removes the default dialog background so only the inflated layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final Window finalWindow = window;
            // 设置弹窗宽度
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(finalWindow.getAttributes());
                    Context context = alertDialog.getContext();
                    int maxWidth = (int) android.support.v4.media.u52e_2.applyDimension(context, 1, 320.0F);
                    // screenwidth - 40 * 2
                    int margin = (int) android.support.v4.media.u52e_2.applyDimension(context, 1, 40.0F);
                    // Width is the smaller of the screen width minus two margins and the maximum
                    // width. If 320 and 40 convert to 960 and 120 px, a 1080 px wide screen gives
                    // min(1080 - 240, 960) = 840 px.
                    layoutParams.width = Math.min(alertDialog.getContext().getResources().getDisplayMetrics().widthPixels - margin * 2, maxWidth);
                    // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the
                    // content.
                    layoutParams.height = -2;
                    finalWindow.setAttributes(layoutParams);
                }
            });

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(2131558524, null, false);
            alertDialog.setView(dialogView);

            SimpleDraweeView ivIcon = dialogView.findViewById(R.id.iv_icon);
            // The icon and title read getAppExt() without null checks. An entry lacking them
            // throws here, before the dialog is shown, and is handled by the outer catch.
            ivIcon.setImageURI(advertData.getAdvertData().getAppExt().getIcon());
            View ivClose = dialogView.findViewById(R.id.iv_close);
            TextView txtTitle = dialogView.findViewById(R.id.txt_title);
            Button btnInstall = dialogView.findViewById(R.id.btn_install);
            txtTitle.setText(
                    String.format(
                            activity.getString(2131886283),
                            advertData.getAdvertData().getAppExt().getAppName()
                    )
            );

            // 立即安装
            btnInstall.setOnClickListener(new RewardDialogClickListener(this, advertData, 1));
            // 取消下载
            ivClose.setOnClickListener(new CpiDismissListener(this, advertData));

            // The show event is reported only after show() returns. No install source is passed
            // into this method, so this report sets none.
            alertDialog.show();

            // cpi 弹窗
            AdvertBean advert = advertData.getAdvertData();
            CpiActiveStat.CpiActiveInfo info = new CpiActiveStat.CpiActiveInfo();
            if (null != advert) {
                info = new CpiActiveStat.CpiActiveInfo();
                info.setClickId(advert.getClickId());
                info.setSid(advert.getSid());
                info.setCrid(advert.getCrid());
                info.setOrderId(advert.getOrderId());
                info.setBillType(advert.getBillType());
                if (null != advert.getAppExt()) {
                    info.setBundle(advert.getAppExt().getBundle());
                }
            }
            CpiActiveStat.CpiEventName eventName = CpiActiveStat.CpiEventName.CPI_SHOW;
            info.setCpiExt(cpiExt);
            StatsEvent[] events = new StatsEvent[1];
            try {
                events[0] = new CpiActiveStat(info, eventName);
                StatsHelper.asyncInsertStat(events);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
