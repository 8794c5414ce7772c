/*
 * Builds and posts a system notification for a push message, records it in the shared cache under
 * a clock-derived id, and reports a show event to stats. showWithPicture optionally downloads a
 * wide image sized to the screen, then hands off to showNotification whether or not the download
 * succeeds. showNotification picks a big-picture style or a custom layout, wires click, dismiss
 * and action PendingIntents, creates a channel on Android O and later, and posts a group summary
 * or trims the group past a configured maximum. The cached record's id is the same value used as
 * the "notic_id" extra and as the posted notification id.
 */
package app.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appsflyer.R;
import com.talriria.app.fcm.NotificationActivity;
import com.talriria.app.fcm.NotificationDeleteReceiver;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.fenreria.ui.ServerConfigLoader;
import app.util.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

public class NoticeNotifier {

    public Context context;
    public NoticeCache cache;

    static {
        new HashSet<>(Arrays.asList(new String[]{"k012", "asus_t00j", "rk312x",
                "asus_t00f", "rockchip", "kara box k1", "im-a890s", "rk3128", "asus_t00g", "rk3128_smart_big",
                "karaoke box", "txcz-sdk"}));
    }

    public NoticeNotifier(Context mContext, NoticeCache noticeCache) {
        context = mContext;
        cache = noticeCache;
    }

    /**
     * The picture is fetched only for an http or https URL; its target height is width divided by
     * 1.79, for example 1080 px wide gives 603 px. Both callbacks reach showNotification, so a
     * failed download still posts a notification without the big picture, and bitmap passes
     * through as the large icon.
     */
    public final void showWithPicture(final NoticMsg msg, final Bitmap bitmap) {
        final String urlPicture = msg.getPicture();
        if (URLUtil.isNetworkUrl(urlPicture)) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            double height = screenWidth / 1.79;
            AppUtils2.loadBitmap(context, urlPicture, screenWidth, (int) height, new AppUtils2.BitmapCallback() {

                @Override
                public void onFailure() {
                    showNotification(msg, bitmap, null);
                }

                @Override
                public void onBitmapReady(Bitmap ret) {
                    showNotification(msg, bitmap, ret);
                }
            });
        } else {
            showNotification(msg, bitmap, null);
        }
    }

    public final void showNotification(final NoticMsg msg, Bitmap bitmap, final Bitmap bigPicture) {

        final PushStat.PushEventInfo info = new PushStat.PushEventInfo(msg.getSource());
        info.action = PushStat.PushAction.SHOW;
        info.msgId = msg.getMsgId();

        // The millisecond clock cast to int keeps only its low 32 bits, so the id can be negative.
        // Two calls in the same millisecond get the same id, and the second replaces the first in
        // both the cache and the tray.
        int noticId = (int) System.currentTimeMillis();

        msg.toString();
        //先将其放入缓存中，后续通过该noticId区分不同的通知
        NoticeCache noticeCache = cache;
        // Throws before anything is cached or posted if no cache was supplied.
        Objects.requireNonNull(noticeCache);
        NotifyInfo notifyInfo = new NotifyInfo(noticId, msg, bitmap, System.currentTimeMillis());
        noticeCache.notices.put(noticId, notifyInfo);
        Intent intent = NotificationActivity.createIntent(context, noticId, msg);
        intent.putExtra("notic_id", noticId);
        // The request code comes from the msgId hash, else the news content id cast to int, else
        // the clock. The dismiss intent uses req+1 and actions use req+2, so the PendingIntents
        // for one message have distinct codes.
        final int req;
        if (msg.getMsgId() != null){
            req = msg.getMsgId().hashCode();
        }else {
            req = msg.getNoticNews() != null ? (int) msg.getNoticNews().getContentId() : (int) System.currentTimeMillis();
        }

        PendingIntent pendingIntent = null;
        // From API 31 a PendingIntent must declare mutability, so it is immutable there; below
        // that it is one-shot.
        if(Build.VERSION.SDK_INT >= 31){
            pendingIntent = PendingIntent.getActivity(context, req, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, req, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        PendingIntent integer = null;
        // Fires when the user dismisses the notification, carrying the id and the whole message.
        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.putExtra("notic_id", noticId);
        deleteIntent.putExtra("notic_msg", msg);
        if(Build.VERSION.SDK_INT >= 31){
            integer = PendingIntent.getBroadcast(context, req + 1, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            integer = PendingIntent.getBroadcast(context, req+1, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Falls back to a bundled app image when the caller gave no large icon.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), 2131689552);
        }

        String title = msg.getTitle();
        // An empty title becomes null, so the standard builder shows none and the custom layout
        // hides its title view.
        title = TextUtils.isEmpty(title) ? null : title;

        String deviceName = Build.MODEL;
        if (null != deviceName) {
            deviceName = deviceName.toLowerCase();
        }
        NotificationCompat.Builder builder;

        // Only a downloaded big picture selects the standard big-picture style. Otherwise a custom
        // layout is drawn, and the info fields record which path was taken for stats.
        if (bigPicture != null) {

            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(2131689554)
                    .setLargeIcon(bitmap)
                    .setColor(Color.parseColor("#fc6901"))
                    .setContentTitle(title)
                    .setContentText(msg.getText())
                    .setTicker(msg.getText())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(uriSound)
                    .setDeleteIntent(integer)
                    .setContentIntent(pendingIntent);

            NotificationCompat.Style style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture)
                    .setSummaryText(msg.getText());
            builder.setStyle(style);

            info.useLargeIcon = 1;
            info.useBigPicture = 1;
            info.drawType = "auto";
        } else {
            // Time text in HH:mm with the device locale, for example "14:05", shown in the custom
            // layout.
            String footer = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            RemoteViews notifyCorsor = new RemoteViews(context.getPackageName(), 2131558591);

            notifyCorsor.setImageViewBitmap(R.id.icon, bitmap);

            if (title != null) {
                notifyCorsor.setTextViewText(R.id.title, title);
            } else {
                notifyCorsor.setViewVisibility(R.id.title, View.GONE);
            }

            notifyCorsor.setTextViewText(R.id.text, msg.getText());
            notifyCorsor.setTextViewText(R.id.time, footer);

            // VISIBILITY_SECRET keeps it off the lock screen, and setDefaults(0) drops default
            // sound, vibration and lights, while setSound still adds the notification ringtone
            // explicitly.
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(2131689554)
                    .setCustomContentView(notifyCorsor)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setDefaults(0)
                    .setWhen(System.currentTimeMillis())
                    .setSound(uriSound)
                    .setDeleteIntent(integer)
                    .setContentIntent(pendingIntent);

            info.useLargeIcon = 0;
            info.useBigPicture = 0;
            info.drawType = "selfdraw1";
        }

        // Actions without a name are skipped. "nointerest" goes as a broadcast to the dismiss
        // receiver and "open" goes to the activity, each tagged with click_action. Any other name
        // still adds a button, but with a null intent.
        if (null != msg.getActions()) {
            for (NoticMsg.NoticAction action : msg.getActions()) {
                if (!TextUtils.isEmpty(action.getName())) {
                    String actionName = action.getName();

                    PendingIntent actionIntent = null;

                    if(TextUtils.equals("nointerest", actionName)){
                        Intent actionIn = new Intent(context, NotificationDeleteReceiver.class);
                        actionIn.putExtra("notic_id", noticId);
                        actionIn.putExtra("notic_msg", msg);
                        actionIn.putExtra("click_action", actionName);

                        if(Build.VERSION.SDK_INT >= 31){
                            actionIntent = PendingIntent.getBroadcast(context, req + 2, actionIn, PendingIntent.FLAG_IMMUTABLE);
                        }else {
                            actionIntent = PendingIntent.getBroadcast(context, req + 2, actionIn, PendingIntent.FLAG_ONE_SHOT);
                        }
                    }else if(TextUtils.equals("open", actionName)){
                        Intent actionIn = NotificationActivity.createIntent(context, noticId, msg);
                        actionIn.putExtra("notic_id", noticId);
                        actionIn.putExtra("click_action", actionName);
                        if(Build.VERSION.SDK_INT >= 31){
                            actionIntent = PendingIntent.getActivity(context, req + 2, actionIn, PendingIntent.FLAG_IMMUTABLE);
                        }else {
                            actionIntent = PendingIntent.getActivity(context, req + 2, actionIn, PendingIntent.FLAG_ONE_SHOT);
                        }
                    }
                    // Icon 0 adds the action with no icon, labelled by the action's title.
                    builder.addAction(0, action.getTitle(), actionIntent);
                }

            }
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName;
        String channelId;
        String channelDesp;
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = msg.getChannelId();
            channelName = msg.getChannelName();
            channelDesp = msg.getChannelDesc();
            if (TextUtils.isEmpty(channelId)){
                // Without a channel id from the message, pmute 1 uses the base resource string and
                // any other value appends "_pmute", so the two importance levels get separate
                // channel ids.
                channelId = msg.getPmute() == 1 ? context.getString(2131886278) : context.getString(2131886278)+"_pmute";
            }
            if (TextUtils.isEmpty(channelName)){
                channelName = context.getString(2131886279);
            }
            if (TextUtils.isEmpty(channelDesp)){
                channelDesp = context.getString(2131886277);
            }
            NotificationChannel channel;
            // pmute 1 gives low importance, with no sound or heads-up; any other value gives high
            // importance.
            if (msg.getPmute() == 1){
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            }else {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            }


            if (!TextUtils.isEmpty(channelDesp)) {
                channel.setDescription(channelDesp);
            }

            channel.enableLights(true);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }else {
            // Pre-O has no channels; channelId is read again only under an O check.
            channelId = null;
        }

        // Stats always get a group id, "nogroup" when the message has none.
        if (!TextUtils.isEmpty(msg.getGroup())){
            info.groupid = msg.getGroup();
        }else {
            info.groupid = "nogroup";
        }

        // Grouping is applied only from Android N and only for a non-empty group name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(msg.getGroup())) {
            // "sole" makes the notification a plain child of a fixed group named "group", with no
            // summary and no trimming.
            if (msg.getGroup().equals("sole")){
                builder.setGroup("group").setGroupSummary(false);
            }else {
                // maxNum defaults to 3 unless server config supplies a value; a configured 0 turns
                // trimming off.
                int count = NotifyManager.countGroupNotifications(msg.getGroup(),context);

                ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;

                int maxNum = 3;
                if(serverConfig!=null && serverConfig.getNotificationConfig()!=null){
                    maxNum = serverConfig.getNotificationConfig().getMaxCount();
                }

                // The first notification of a group also posts a summary, using the group name's
                // hash as its id, so later summaries for that group replace it; on O and later it
                // shares the channel.
                if(count == 0){
                    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context)
                            .setSmallIcon(2131689552)
                            .setContentTitle(title)
                            .setAutoCancel(true)
                            .setGroup(msg.getGroup())
                            .setGroupSummary(true);
                    //向分组通知也设置通知渠道
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder1.setChannelId(channelId);
                    }

                    Notification summaryNotification = builder1.build();
                    manager.notify(msg.getGroup().hashCode(), summaryNotification);
                }else{
                    //超出则删除，
                    if(maxNum != 0 && count > maxNum){
                        String group = msg.getGroup();
                        NotifyManager notifyManager = NotifyManager.instance;
                        if (notifyManager != null) {
                            NoticeCache groupCache = notifyManager.store;
                            if (groupCache != null && groupCache.getNotices() != null) {
                                LinkedList<NotifyInfo> groupNotifies = new LinkedList<>();
                                for (NotifyInfo groupNotify : NotifyManager.instance.store.getNotices()) {
                                    if (TextUtils.equals(group, groupNotify.noticMsg.getGroup())) {
                                        groupNotifies.add(groupNotify);
                                    }
                                }
                                Collections.sort(groupNotifies, new NotifyInfoComparator());
                                NotificationManager groupManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The cached group size is checked again, because the cache can
                                // hold fewer records than the count.
                                if (groupNotifies.size() > maxNum) {
                                    //排序后只保留最后maxNum条，其余的取消并移出缓存
                                    for (int k = 0; k < groupNotifies.size(); k++) {
                                        if (k < groupNotifies.size() - maxNum) {
                                            groupManager.cancel(groupNotifies.get(k).notifyId);
                                            int canceledId = groupNotifies.get(k).notifyId;
                                            NotifyManager.instance.removeFromStore(groupNotifies.get(k).notifyId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every non-"sole" grouped notification joins its group as a child, whether a
                // summary was just posted or old entries were trimmed.
                builder.setGroup(msg.getGroup()).setGroupSummary(false);
            }
        }

        // Posted under noticId, the same id used for the cache and the intents. The show event
        // with the layout and group fields filled in is then uploaded asynchronously.
        manager.notify(noticId, builder.build());
        StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});

    }
}
