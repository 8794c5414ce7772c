/*
 * Decides whether an incoming message is shown, then shows it. showNotify drops a news message
 * whose content id is already in the stored read history, hands pinned messages to PinPushService,
 * and enforces a minimum gap between shows unless the show plan is NOW; both kinds of drop send an
 * IGNORE push stat. An accepted message has its content id appended to the capped history and the
 * show time saved, then NoticeNotifier displays it, after a network icon loads if there is one.
 * Delayed messages arrive through removeDelayed from DelayShowTask.
 */
package app.notice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.service.PinPushService;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import app.fenreria.ui.ServerConfigLoader;
import ad.support.NetworkUtils;
import app.util.AppUtils2;
import util.PlaybackState;

/**
 * <p>Description: 对消息进行展示处理</p>
 */
public class NotifyDispatcher {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static NotifyDispatcher instance;
    public Context context;
    public final Gson gson;
    /**
     * removeDelayed cancels this timer and sets it to null once delayedStores is empty; a
     * cancelled Timer cannot schedule again, so a new one is needed.
     */
    public Timer delayTimer;
    public List<DelayShowNotifyStore> delayedStores;
    public final static String KEY_HISTORY_ARTICLES = "notify_history_articles";
    /**
     * Cap on stored content ids: 100 by default, or the server's history-articles setting when it
     * is non-zero.
     */
    public int historyLimit = 100;

    public NotifyDispatcher() {
        context = MyApplication.getInstance();
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (context != null) {
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            if (serverConfig != null && serverConfig.getNotificationConfig() != null && serverConfig.getNotificationConfig().getHistoryArticles() != 0) {
                historyLimit = serverConfig.getNotificationConfig().getHistoryArticles();
            }
        }
    }

    /**
     * Fills in the context on every call while it is still null, so an instance built before the
     * application existed picks it up later.
     */
    public static NotifyDispatcher getInstance() {
        if (instance == null) {
            instance = new NotifyDispatcher();
        }
        if (instance.context == null) {
            instance.context = MyApplication.getInstance();
        }
        return instance;
    }

    /**
     * Returns null both when nothing is stored and when the JSON fails to parse; showNotify treats
     * null as an empty history.
     */
    public final List<String> loadHistoryArticles() {
        try {
            //check if exist
            String json = PlaybackState.getString(context, KEY_HISTORY_ARTICLES, null);
            if (json == null) {
                return null;
            }
            // The anonymous TypeToken keeps the List<String> element type, which a plain class
            // literal would lose.
            return gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Shows the due message, forgets its store, and cancels the timer only when no delayed stores
     * remain, so tasks still pending on it are not discarded.
     */
    public synchronized void removeDelayed(DelayShowNotifyStore store) {
        showNotify(store.noticMsg);
        if (delayedStores != null) {
            delayedStores.remove(store);
        }
        if (delayedStores != null && delayedStores.size() < 1) {
            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }
        }
    }

    public void showNotify(NoticMsg noticMsg) {
        if (context == null) {
            return;
        }
        //1. check has read
        boolean hasRead = false;
        // Step 1: ids are compared as strings, so content id 42 matches a stored "42" and the
        // message is dropped as already read.
        if (noticMsg.getNoticNews() != null) {
            List<String> hisArticles = loadHistoryArticles();
            if (hisArticles != null && hisArticles.contains(noticMsg.getNoticNews().getContentId() + "")) {
                hasRead = true;
                PushStat.PushEventInfo info = new PushStat.PushEventInfo(noticMsg.getSource());
                info.network = NetworkUtils.getNetworkType(context);
                info.action = PushStat.PushAction.IGNORE;
                info.appOpened = MyApplication.getInstance() != null && MyApplication.getInstance().isForground();
                info.msgId = noticMsg.getMsgId();
                StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});
            }
        }
        if (hasRead) {
            return;
        }
        //置顶推送交给 PinPushService 展示
        ServerConfig pinConfig = ServerConfigLoader.getInstance().serverConfig;
        // A pinned message is passed to PinPushService only when the server sets pin push to 1,
        // the message's ongoing flag is 1 and the app is in the foreground; such a message skips
        // the interval check and the history.
        if (pinConfig != null && pinConfig.getPinPush() == 1 && noticMsg.getOngoingV4() == 1
                && MyApplication.getInstance().isAppInForground()) {
            Intent intent = new Intent(context, PinPushService.class);
            intent.putExtra("notify.action", PinPushService.ServiceAction.PENETRATE.value);
            intent.putExtra("notify.noticmsg", noticMsg);
            context.startService(intent);
            return;
        }
        //2. check sutable config
        boolean isSutable = false;
        //如果是需要立即show的消息，那么不check是否符合频率
        if(noticMsg.getShowPlan()!= null && noticMsg.getShowPlan().getType()!= null && noticMsg.getShowPlan().getType().equals(NoticMsg.ShowWhenType.NOW)){
            // A NOW show plan bypasses the frequency check.
            isSutable = true;
        }else {
            // The default gap is 1800 seconds; a server value of 1 or more replaces it.
            int minInterval = 1800;
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            if (serverConfig != null && serverConfig.getNotificationConfig() != null && serverConfig.getNotificationConfig().getMinInterval() >= 1) {
                minInterval = serverConfig.getNotificationConfig().getMinInterval();
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored time the gap is the whole current epoch time, so a first message
            // normally passes.
            long gap = System.currentTimeMillis() - sp.getLong("last_show_notify_time", 0);
            long secondGap = gap / 1000;
            // Whole seconds are compared strictly: with 1800, a gap of 1800999 ms gives 1800 and
            // is ignored, while 1801000 ms gives 1801 and passes.
            if (secondGap > minInterval) {
                isSutable = true;
            } else {
                PushStat.PushEventInfo info = new PushStat.PushEventInfo(noticMsg.getSource());
                info.network = NetworkUtils.getNetworkType(context);
                info.action = PushStat.PushAction.IGNORE;
                info.appOpened = MyApplication.getInstance() != null && MyApplication.getInstance().isForground();
                info.msgId = noticMsg.getMsgId();
                info.groupid = noticMsg.getGroup();
                StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});
            }
        }
        if (!isSutable) {
            return;
        }

        // The id is recorded before display, so a repeat of the same article counts as read.
        if (noticMsg.getNoticNews() != null) {
            List<String> hisArticles = loadHistoryArticles();
            if (hisArticles == null) {
                hisArticles = new ArrayList<>();
            }
            hisArticles.add(noticMsg.getNoticNews().getContentId() + "");

            // The oldest entries are removed from the front; with a limit of 100 and 101 entries,
            // index 0 is removed once.
            while (historyLimit < hisArticles.size()) {
                hisArticles.remove(0);
            }
            String json = gson.toJson(hisArticles);
            PlaybackState.putString(context, KEY_HISTORY_ARTICLES, json);
            if (noticMsg.isPrefetch() && NoticMsg.MsgType.NEWS.equals(noticMsg.getMsgType()) && noticMsg.getNoticNews() != null) {
                URLUtil.isNetworkUrl(noticMsg.getLink());
            }
        }
        // Saves the time that the interval check reads; apply() writes asynchronously.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("last_show_notify_time", System.currentTimeMillis()).apply();
        // show
        NotifyManager notifyManager = NotifyManager.instance;
        if (notifyManager != null) {
            // Set here, on the first show, while it is still 0.
            if (notifyManager.lastShowTime == 0) {
                notifyManager.lastShowTime = System.currentTimeMillis();
            }
            NoticeNotifier iconShower = notifyManager.iconShower;
            //网络图标先加载图片再展示, 否则直接展示
            String icon = noticMsg.getIcon();
            // A network icon is fetched first and shown from IconLoadCallback; a null or local
            // icon shows at once with no picture.
            if (URLUtil.isNetworkUrl(icon)) {
                int iconSize = (int) android.support.v4.media.u52e_2.applyDimension(iconShower.context, 1, 24.0F);
                AppUtils2.loadBitmap(iconShower.context, icon, iconSize, iconSize, new IconLoadCallback(iconShower, noticMsg));
            } else {
                iconShower.showWithPicture(noticMsg, null);
            }
            //刚发出的消息，若manager.store里有3个以上较之较旧的消息，则先移除最老的消息，同时取消该消息的通知。

            Collection<NotifyInfo> allNotifications = notifyManager.store.getNotices();
            List<NotifyInfo> sortedNotifications = new LinkedList<>();
            sortedNotifications.addAll(allNotifications);
            //noinspection UniqueElementsCheck
            Collections.sort(sortedNotifications, new NotifyTimeComparator(notifyManager));
            long diff = System.currentTimeMillis() - notifyManager.lastShowTime;
            // Burst rule: with more than 3 tracked entries and under 5 s since lastShowTime, the
            // oldest entry is cancelled in the tray and removed from the store; for example, 4
            // entries at 2 s lose the one with the smallest when.
            if (sortedNotifications.size() > 3 && diff < 5000) {
                NotifyInfo oldestNotify = sortedNotifications.get(0);
                int id = oldestNotify.notifyId;
                NotificationManager nullManager = (NotificationManager) notifyManager.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nullManager.cancel(id);
                notifyManager.removeFromStore(id);
            }
            // Then each message's count and ttl limits are applied.
            notifyManager.cancelExpired();
        }

    }
}
