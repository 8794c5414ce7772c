/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message is first reported as a push
 * statistic. If its data map carries a msg_id, it is then turned field by field into a NoticMsg. A
 * message that arrives while the app is in the foreground with a positive popup flag opens
 * NoticNewsActivity directly. Every other message goes to the shared NotifyDispatcher: it is shown
 * at once, or, for WAKEUP/UNLOCK show plans, held in the dispatcher's delayedStores list, with a
 * Timer task when beforeTs is set. New registration tokens are subscribed to the all topic, saved,
 * and passed on to device reporting and AppsFlyer.
 */
package com.talriria.app.fcm;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;

import app.util.AppUtils2;

import app.config.GsonResponseParser;

import ad.support.NetworkUtils;

import app.prefs.Preferences;

import app.notice.DelayShowNotifyStore;
import app.notice.DelayShowTask;
import app.notice.NotifyDispatcher;

public class UGCFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String s = message.getMessageId();
        String from = message.getFrom();
        //上报收到push消息
        PushStat.PushEventInfo eventInfo = new PushStat.PushEventInfo(PushStat.PushSource.FIREBASE);
        eventInfo.network = NetworkUtils.getNetworkType(this);

        // Only the stat action depends on the af-uinstall-tracking key. Such a message still goes
        // through the same parsing below and is dropped there if it has no msg_id.
        if (message.getData().containsKey("af-uinstall-tracking")) {
            eventInfo.action = PushStat.PushAction.RECEIVED_AF;
        } else {
            eventInfo.action = PushStat.PushAction.RECEIVED;
        }
        // appOpened is false whenever the application instance is not yet available.
        eventInfo.appOpened = MyApplication.getInstance() != null && MyApplication.getInstance().isForground();
        if (message.getData() != null) {
            eventInfo.msgId = message.getData().get("msg_id");
            eventInfo.groupid = message.getData().get("group");
        }
        // The received stat is uploaded before any validation, so messages later discarded for
        // having no data, no msg_id or no dispatcher context are still counted.
        StatsHelper.asyncUploadStats(new PushStat(eventInfo));

        Objects.toString(message.getData());
        if (message.getData().size() > 0) {
            //这里做判断，如果数据大于0，尝试读取数据，创建通知
            Map<String, String> rawdata = message.getData();
            //没有MsgID放弃本条通知
            if (TextUtils.isEmpty(rawdata.get("msg_id"))) {
                return;
            }
            NoticMsg noticMsg = new NoticMsg();
            noticMsg.setMsgId(rawdata.get("msg_id"));
            noticMsg.setTitle(rawdata.get("title"));
            noticMsg.setText(rawdata.get("text"));
            noticMsg.setIcon(rawdata.get("icon"));
            noticMsg.setLink(rawdata.get("link"));
            noticMsg.setPicture(rawdata.get("picture"));
            noticMsg.setGroup(rawdata.get("group"));
            // ongoing_v4 is optional; an empty or non-numeric value leaves the NoticMsg default
            // untouched.
            String v4 = rawdata.get("ongoing_v4");
            try {
                if (!TextUtils.isEmpty(v4)) {
                    noticMsg.setOngoingV4(Integer.parseInt(v4));
                }
            } catch (NumberFormatException nfe) {

            }
            String ttlstr = rawdata.get("ttl");
            try {
                // Integer.parseInt also throws NumberFormatException on null, so a missing or
                // malformed ttl is silently skipped.
                noticMsg.setTtl(Integer.parseInt(ttlstr));
            } catch (NumberFormatException nfe) {

            }
            String mtlstr = rawdata.get("mtl");
            try {
                if (mtlstr != null) {
                    noticMsg.setMtl(Integer.parseInt(mtlstr));
                }
            } catch (NumberFormatException nfe) {

            }
            //默认无弹窗,设置成0
            boolean showDialog = false;
            if (rawdata.containsKey("popup")) {
                String showDialogStr = rawdata.get("popup");
                try {
                    // Any positive integer enables the popup: "1" or "2" gives true, while "0",
                    // "-1" or "abc" gives false.
                    showDialog = Integer.parseInt(showDialogStr) > 0;
                } catch (NumberFormatException nfe) {
                    showDialog = false;
                }
            }
            if (rawdata.containsKey("pmute")) {
                String pmute = rawdata.get("pmute");
                try {
                    noticMsg.setPmute(Integer.parseInt(pmute));
                } catch (NumberFormatException nfe) {

                }
            }
            try {
                // Each JSON-valued field is parsed on its own and any failure is swallowed, so one
                // malformed field leaves only that property unset. Gson returns null for an absent
                // key.
                noticMsg.setActions(GsonResponseParser.gson.fromJson(rawdata.get("actions"), NoticMsg.NoticAction[].class));
            } catch (Exception ex) {
            }
            try {
                noticMsg.setMsgType(GsonResponseParser.gson.fromJson(rawdata.get("type"), NoticMsg.MsgType.class));
            } catch (Exception ex) {
            }
            try {
                noticMsg.setNoticNews(GsonResponseParser.gson.fromJson(rawdata.get("news"), NoticMsg.NoticNews.class));
            } catch (Exception ex) {
            }
            try {
                noticMsg.setShowPlan(GsonResponseParser.gson.fromJson(rawdata.get("show"), NoticMsg.ShowPlan.class));
            } catch (Exception ex) {
            }
            if (rawdata.containsKey("prefetch")) {
                String prefetch = rawdata.get("prefetch");
                try {
                    // parseBoolean does not throw; it gives true only for "true" in any letter
                    // case, so "1" or "yes" becomes false.
                    noticMsg.setPrefetch(Boolean.parseBoolean(prefetch));
                } catch (Exception e) {

                }
            }
            final boolean isForground = MyApplication.getInstance() != null &&
                    MyApplication.getInstance().isForground();
            // The popup path launches the activity itself and never reaches NotifyDispatcher, so
            // the FIREBASE source below is not set on this path.
            if (isForground && showDialog) {
                //应用在前台,且配置自动弹窗，则在前台启动通知页面
                Intent it = new Intent(this, NoticNewsActivity.class);
                Bundle b = new Bundle();
                // The activity receives the NoticMsg as a Parcelable under notic_msg inside an
                // extras bundle; both keys must match what the activity reads.
                b.putParcelable("notic_msg", noticMsg);
                it.putExtra("extras", b);
                //如果不是从activity启动的，需要增加这个标志位，确保从一个新的任务栈中启动
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithBrandSafety(this, it);
            } else {
                noticMsg.setSource(PushStat.PushSource.FIREBASE);
                NotifyDispatcher dispatcher = NotifyDispatcher.getInstance();
                // The dispatcher's context is needed for the system services and network type
                // below. If it is null, the message is dropped after the received stat has already
                // been sent.
                if (dispatcher.context == null) {
                    return;
                }
                // Show-plan timestamps are compared in epoch seconds, so the current time is
                // divided down from milliseconds.
                long now = System.currentTimeMillis() / 1000L;
                // Only WAKEUP and UNLOCK plans are deferred; any other plan type, or a missing
                // plan, falls through to an immediate showNotify.
                if (noticMsg.getShowPlan() != null && noticMsg.getShowPlan().getType() != null
                        && (NoticMsg.ShowWhenType.WAKEUP == noticMsg.getShowPlan().getType()
                        || NoticMsg.ShowWhenType.UNLOCK == noticMsg.getShowPlan().getType())) {
                    long validTs = noticMsg.getShowPlan().getValidTs();
                    long beforeTs = noticMsg.getShowPlan().getBeforeTs();
                    //已过期的展示计划上报为忽略
                    if (validTs != 0L && validTs <= now || beforeTs != 0L && beforeTs <= now) {
                        PushStat.PushEventInfo ignoreInfo = new PushStat.PushEventInfo(noticMsg.getSource());
                        ignoreInfo.network = NetworkUtils.getNetworkType(dispatcher.context);
                        ignoreInfo.action = PushStat.PushAction.IGNORE;
                        ignoreInfo.appOpened = MyApplication.getInstance() != null
                                && MyApplication.getInstance().isForground();
                        ignoreInfo.msgId = noticMsg.getMsgId();
                        ignoreInfo.groupid = noticMsg.getGroup();
                        StatsHelper.asyncUploadStats(new PushStat(ignoreInfo));
                        return;
                    }
                    PowerManager powerManager = (PowerManager) dispatcher.context.getSystemService(Context.POWER_SERVICE);
                    KeyguardManager keyguardManager =
                            (KeyguardManager) dispatcher.context.getSystemService(Context.KEYGUARD_SERVICE);
                    // Past the expiry check, a non-zero beforeTs is later than now, so delay is
                    // positive. With beforeTs unset, delay is negative and never used for
                    // scheduling.
                    long delay = beforeTs - now;
                    Objects.toString(noticMsg.getShowPlan());
                    noticMsg.getShowPlan().getValidTs();
                    noticMsg.getShowPlan().getBeforeTs();
                    //即将到期,直接展示
                    if (beforeTs != 0L && delay < 5L) {
                        dispatcher.showNotify(noticMsg);
                        return;
                    }
                    //亮屏时直接展示
                    if (noticMsg.getShowPlan().getType().equals(NoticMsg.ShowWhenType.WAKEUP) && powerManager != null
                            && powerManager.isScreenOn()) {
                        dispatcher.showNotify(noticMsg);
                        return;
                    }
                    //已解锁时直接展示
                    if (noticMsg.getShowPlan().getType().equals(NoticMsg.ShowWhenType.UNLOCK)
                            && keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        dispatcher.showNotify(noticMsg);
                        return;
                    }
                    //暂存,等待亮屏/解锁或到期后再展示
                    DelayShowNotifyStore store = new DelayShowNotifyStore();
                    store.noticMsg = noticMsg;
                    if (beforeTs != 0L && delay >= 0L) {
                        store.task = new DelayShowTask(dispatcher, store);
                    } else {
                        store.task = null;
                    }
                    if (dispatcher.delayedStores == null) {
                        dispatcher.delayedStores = new ArrayList<>();
                    }
                    dispatcher.delayedStores.add(store);
                    if (store.task != null) {
                        if (dispatcher.delayTimer == null) {
                            dispatcher.delayTimer = new Timer();
                        }
                        // delay is in seconds and Timer.schedule takes milliseconds, so beforeTs =
                        // now + 120 fires the task after 120000 ms. One Timer is created lazily
                        // and reused by all later delayed stores.
                        dispatcher.delayTimer.schedule(store.task, delay * 1000L);
                    }
                    return;
                }
                // Reached by messages with no show plan or a plan type other than WAKEUP/UNLOCK.
                dispatcher.showNotify(noticMsg);
            }
        }
    }

    /**
     * Runs for every new registration token. The topic subscription is repeated each time, and the
     * saved preference is overwritten with the latest token.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        fm.subscribeToTopic("all");
        //存储token
        Preferences.putString("key.google.fcm.token", s);
        //上报设备信息
        AppUtils2.reportDeviceInfo();
        //更新AppsFlyer卸载追踪token
        AppsFlyerLib.getInstance().updateServerUninstallToken(this, s);
    }

    // 启动前交给SafeDK做品牌安全检测
    public static void startActivityWithBrandSafety(Service service, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Service;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns before both the ad-click detection and the start, so nothing is
        // launched.
        if (intent == null) {
            return;
        }
        // detectAdClick sees the intent, tagged with the Firebase messaging package name, before
        // startActivity runs.
        BrandSafetyUtils.detectAdClick(intent, "com.google.firebase.messaging");
        service.startActivity(intent);
    }
}
