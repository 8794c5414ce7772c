/*
 * Keeps at most one pinned, ongoing notification under id 10000001, and does so only when the
 * server config has pinPush equal to 1. Each start intent names one ServiceAction in its
 * notify.action extra. SHOW fetches a message from the server, REFRESH redraws and then fetches,
 * CLOSE cancels and clears the state, and PENETRATE pins an incoming message or passes it on. The
 * fields pinMsg, pinBitmap, notificationManager and destroyed are shared between the start calls
 * and the async network and bitmap callbacks. The close and refresh buttons in the notification
 * send CLOSE and REFRESH intents, built by newIntent, back to this service.
 */
package com.talriria.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.appsflyer.R;
import com.talriria.app.MyApplication;
import com.talriria.app.fcm.NotificationActivity;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.callback.ResultCallback;
import app.fenreria.ui.ServerConfigLoader;
import http.HttpClient;
import ad.support.NetworkUtils;
import app.notice.NotifyDispatcher;
import app.config.GsonResponseParser;
import app.api.RequestParams;
import app.util.AppUtils2;

public class PinPushService extends Service {

    /**
     * Sent as the notic_id extra on the intent the notification opens.
     */
    public static final int DEFAULT_ID = 0;
    /**
     * The message now pinned; null means nothing is pinned, and buildNotification returns null in
     * that case.
     */
    public NoticMsg pinMsg;
    public Bitmap pinBitmap;
    public NotificationManager notificationManager;
    /**
     * Set in onDestroy and checked by the async callbacks, so a callback that arrives late does
     * not post a notification for a stopped service.
     */
    public boolean destroyed;

    /**
     * The value strings are compared with the notify.action extra in onStartCommand and written
     * into that extra by newIntent.
     */
    public enum ServiceAction {
        SHOW("show"),
        PENETRATE("penetrate"),
        REFRESH("refresh"),
        CLOSE("close");

        public final String value;

        ServiceAction(String value) {
            this.value = value;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops at API level N and below, so only later versions reach the action handling.
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.N) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        ServerConfig config = ServerConfigLoader.getInstance().serverConfig;
        // A missing config, pin push turned off, or a null intent from a system restart all stop
        // the service without doing anything.
        if (config == null || config.getPinPush() != 1 || intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getStringExtra("notify.action");
        if (ServiceAction.SHOW.value.equals(action)) {
            loadPinMessage();
        } else if (ServiceAction.REFRESH.value.equals(action)) {
            // Redraws the current pin first with updateOnly true, which keeps the bitmap and
            // reports nothing, and then asks the server for a new message.
            if (pinMsg != null) {
                showNotification(true, 2131689599);
            }
            loadPinMessage();
        } else if (ServiceAction.CLOSE.value.equals(action)) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Cancels the same id used by every notify call, and then clears the message and
            // bitmap so later redraws have nothing to build.
            notificationManager.cancel(10000001);
            pinMsg = null;
            pinBitmap = null;
        } else if (ServiceAction.PENETRATE.value.equals(action)) {
            NoticMsg msg = intent.getParcelableExtra("notify.noticmsg");
            if (msg != null) {
                // When a pin is already shown, the incoming message is marked with setOngoingV4(0)
                // and shown as an ordinary notification, so the pin is not replaced; otherwise the
                // message becomes the new pin.
                if (pinMsg != null) {
                    msg.setOngoingV4(0);
                    NotifyDispatcher.getInstance().showNotify(msg);
                } else {
                    pinMsg = msg;
                    showNotification(false, 2131689597);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void loadPinMessage() {
        ResultCallback<NoticMsg[]> callback = new ResultCallback<NoticMsg[]>() {
            @Override
            public void onSuccess(NoticMsg[] data) {
                // A response that is null or empty, or that arrives after onDestroy, is ignored.
                // Only the first array element is pinned, and the bitmap is cleared so an older
                // picture never appears beside the new text.
                if (!destroyed && data != null && data.length > 0) {
                    pinBitmap = null;
                    pinMsg = data[0];
                    PushStat.PushEventInfo info = new PushStat.PushEventInfo(pinMsg.getSource());
                    info.network = NetworkUtils.getType(PinPushService.this);
                    info.action = PushStat.PushAction.RECEIVED;
                    info.appOpened  = MyApplication.getInstance().isForground();
                    info.msgId = pinMsg.getMsgId();
                    info.groupid = pinMsg.getGroup();
                    StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});
                    showNotification(false, 2131689597);
                }
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onComplete() {

            }
        };
        String url = android.support.v4.media.u52a.ԫ("push",  new StringBuilder(), "/v1/pin_refresh");
        String params = new RequestParams(url).toJson().toString();
        // The response is parsed into a NoticMsg array by a parser given the key path data, and
        // the result goes to the callback above.
        HttpClient.post(url, params, new GsonResponseParser<>(NoticMsg[].class, new String[]{"data"}), callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final Notification buildNotification(int retry) {
        // Returns null when nothing is pinned, for example when CLOSE ran while a bitmap was still
        // loading; every caller checks for this.
        if (pinMsg == null) {
            return null;
        }
        RemoteViews remoteViews;
        // Uses layout 2131558590 with the image when a bitmap has been loaded, and layout
        // 2131558589 otherwise.
        if (pinBitmap != null) {
            remoteViews = new RemoteViews(MyApplication.getInstance().getPackageName(), 2131558590);
            remoteViews.setImageViewBitmap(R.id.icon, pinBitmap);
        } else {
            remoteViews = new RemoteViews(MyApplication.getInstance().getPackageName(), 2131558589);
        }
        // The retry argument is used as the image resource of view 2131362804, and the same view
        // gets the refresh click below.
        remoteViews.setImageViewResource(2131362804, retry);
        remoteViews.setTextViewText(R.id.text, pinMsg.getText());

        PendingIntent cancelIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The close and refresh intents differ only in their extras, which PendingIntent
            // matching ignores, so the request codes 1 and 0 are what keep them apart.
            cancelIntent = PendingIntent.getService(MyApplication.getInstance(), 1, newIntent(this, ServiceAction.CLOSE), PendingIntent.FLAG_IMMUTABLE);
        } else {
            cancelIntent = PendingIntent.getService(MyApplication.getInstance(), 1, newIntent(this, ServiceAction.CLOSE), PendingIntent.FLAG_ONE_SHOT);
        }
        remoteViews.setOnClickPendingIntent(com.fenreria.mediation.max.R.id.close_icon, cancelIntent);
        PendingIntent refreshIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            refreshIntent = PendingIntent.getService(MyApplication.getInstance(), 0, newIntent(this, ServiceAction.REFRESH), PendingIntent.FLAG_IMMUTABLE);
        } else {
            refreshIntent = PendingIntent.getService(MyApplication.getInstance(), 0, newIntent(this, ServiceAction.REFRESH), PendingIntent.FLAG_ONE_SHOT);
        }
        remoteViews.setOnClickPendingIntent(2131362804, refreshIntent);
        Intent action = NotificationActivity.createIntent(this, -100, pinMsg);
        action.putExtra("notic_id", DEFAULT_ID);
        // The request code comes from the msgId hash if there is one, otherwise from the content
        // id of noticNews, otherwise from the current time, each cast to int. For example, a null
        // msgId with contentId 12345 gives a request code of 12345.
        int requestCode = pinMsg.getMsgId() != null ? pinMsg.getMsgId().hashCode() : (int) (pinMsg.getNoticNews() != null ? pinMsg.getNoticNews().getContentId() : System.currentTimeMillis());
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, requestCode, action, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, requestCode, action, PendingIntent.FLAG_ONE_SHOT);
        }
        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance())
                .setSmallIcon(2131689547).setPriority(Notification.PRIORITY_MAX)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This must match the channel that showNotification creates before each notify call.
            builder.setChannelId("PinpushChannelId");
        }

        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void showNotification(boolean updateOnly, int retry) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call; creating it again with the same id just
            // updates the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel("PinpushChannelId", "PinpushChannel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A full show needs pinMsg to be non-null, because getPicture is called on it right away.
        if (!updateOnly) {
            if (URLUtil.isNetworkUrl(pinMsg.getPicture())) {
                // The picture is asked for at a quarter of the screen width with a 1.33 aspect
                // ratio. For example, a width of 1080 px gives 270 px wide and (int) 203.0 = 203
                // px high.
                int width = getResources().getDisplayMetrics().widthPixels / 4;
                int height = (int) (width / 1.33);
                AppUtils2.loadBitmap(this, pinMsg.getPicture(), width, height, new AppUtils2.BitmapCallback() {
                    @Override
                    public void onFailure() {
                        // The load may finish after CLOSE or onDestroy, so both callbacks check
                        // destroyed, and buildNotification's null result covers a pin that has
                        // already been cleared.
                        if (destroyed) return;
                        pinBitmap = null;
                        if (buildNotification(retry) != null) {
                            notificationManager.notify(10000001, buildNotification(retry));
                            reportShown();
                        }
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (destroyed) return;
                        pinBitmap = bitmap;
                        if (buildNotification(retry) != null) {
                            notificationManager.notify(10000001, buildNotification(retry));
                            reportShown();
                        }
                    }
                });
            } else {
                pinBitmap = null;
                if (buildNotification(retry) != null) {
                    notificationManager.notify(10000001, buildNotification(retry));
                    reportShown();
                }
            }
        } else {
            // A redraw only reposts with the current bitmap and, unlike the paths above, does not
            // report a show.
            if (buildNotification(retry) != null) {
                notificationManager.notify(10000001, buildNotification(retry));
            }
        }
    }

    /**
     * Uploads a SHOW stat with fixed draw fields. It dereferences pinMsg, so it must only be
     * called after a successful build.
     */
    public final void reportShown() {
        PushStat.PushEventInfo info = new PushStat.PushEventInfo(pinMsg.getSource());
        info.action = PushStat.PushAction.SHOW;
        info.msgId = pinMsg.getMsgId();
        info.useLargeIcon = 0;
        info.useBigPicture = 0;
        info.drawType = "selfdraw1";
        info.groupid = "nogroup";
        StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});
    }

    /**
     * Makes an explicit intent to this service that carries the action under the key
     * onStartCommand reads.
     */
    public static Intent newIntent(Context context, ServiceAction action) {
        Intent intent = new Intent(context, PinPushService.class);
        intent.putExtra("notify.action", action.value);
        return intent;
    }
}
