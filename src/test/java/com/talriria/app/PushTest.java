package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriria.app.fcm.NoticNewsActivity;
import com.talriria.app.fcm.NotificationActivity;
import com.talriria.app.fcm.NotificationDeleteReceiver;
import com.talriria.app.fcm.UGCFirebaseMessagingService;
import com.talriria.app.service.PinPushService;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.details.video.VideoDetailsActivity;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.app.xiaomipush.XiaomiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.fenreria.ui.ServerConfigLoader;
import app.notice.NotifyDispatcher;
import app.notice.NotifyManager;
import app.notice.NotifyPuller;
import app.prefs.Preferences;
import backend.LocalBackend;

/**
 * Push messages as the push service hands them to the app: the notification they post, its tap
 * and swipe, the pop-up while the app is in front, notices pulled on screen-on, the pinned
 * notification and the push token report.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private LocalBackend backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new LocalBackend(0).start();
        // The notice singletons are static and would still hold the application of an earlier test.
        NotifyManager.instance = new NotifyManager(app);
        NotifyDispatcher.instance = null;
        NotifyPuller.instance = null;
        NotifyPuller.lastPullTime = 0;
    }

    @After
    public void stopBackend() {
        Preferences.instance = new Preferences(app, Preferences.instance.mode);
        backend.stop();
    }

    // a data message from FCM posts a notification with its title and text.
    @Test
    public void dataMessagePostsNotification() throws Exception {
        receive(message("m-1", "Bridge reopens after repairs", "Traffic flows again from today.", null));

        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        View view = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Bridge reopens after repairs", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Traffic flows again from today.", ((TextView) view.findViewById(R.id.text)).getText().toString());
    }

    // a second message within the minimum interval is not shown.
    @Test
    public void secondMessageWithinMinIntervalIsNotShown() throws Exception {
        receive(message("m-1", "First", "First text", null));
        receive(message("m-2", "Second", "Second text", null));

        assertEquals(1, posted().size());
    }

    // a message whose show plan has already ended is dropped.
    @Test
    public void expiredMessageIsDropped() throws Exception {
        long past = System.currentTimeMillis() / 1000L - 60;
        receive(message("m-1", "Late", "Too late", "{\"type\":\"wakeup\",\"before_ts\":" + past + "}"));

        assertEquals(0, posted().size());
        assertNull(NotifyDispatcher.getInstance().delayedStores);
    }

    // an article the user was already notified of is not notified again.
    @Test
    public void alreadyReadArticleIsDropped() throws Exception {
        Bundle first = message("m-1", "Market opens higher", "Shares rise.", "{\"type\":\"now\"}");
        first.putString("type", "\"1\"");
        first.putString("news", "{\"content_id\":77,\"item_type\":\"1\"}");
        receive(first);
        Bundle again = new Bundle(first);
        again.putString("msg_id", "m-2");
        receive(again);

        assertEquals(1, posted().size());
    }

    // and a message held until the screen is on is posted when it comes on.
    @Test
    public void wakeupMessageWaitsForScreenOn() throws Exception {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        receive(message("m-1", "Morning news", "Read before work.", "{\"type\":\"wakeup\"}"));
        assertEquals(0, posted().size());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();

        assertEquals(1, posted().size());
        assertTrue(NotifyDispatcher.getInstance().delayedStores.isEmpty());
    }

    // a tap on the notification, the app not running, opens the article through the launcher.
    @Test
    public void tapOpensArticleThroughLauncher() throws Exception {
        Bundle data = message("m-1", "Museum opens new wing", "Free entry this week.", null);
        data.putString("type", "\"1\"");
        data.putString("news", "{\"content_id\":42,\"item_type\":\"1\"}");
        receive(data);

        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        List<Activity> screens = runFrom(next, Duration.ofSeconds(6));
        Activity details = screens.get(screens.size() - 1);
        assertTrue(details instanceof ContentDetailsActivity);
        assertTrue(NotifyManager.instance.store.notices.isEmpty());
    }

    // a tapped video notice carries only the content id; its page waits for the detail.
    @Test
    public void tapOpensVideoThroughLauncher() throws Exception {
        Bundle data = message("m-1", "Morning surf at the north beach", "Waves all day.", null);
        data.putString("type", "\"1\"");
        data.putString("news", "{\"content_id\":5000,\"item_type\":\"2\"}");
        receive(data);

        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        List<Activity> screens = runFrom(shadowOf(app).getNextStartedActivity(), Duration.ofSeconds(6));
        assertTrue(screens.get(screens.size() - 1) instanceof VideoDetailsActivity);
    }

    // swiping the notification away drops it from the store; "not interested" also cancels it.
    @Test
    public void swipeAndNotInterestedDropTheNotification() throws Exception {
        Bundle data = message("m-1", "Weekend weather", "Sunny and warm.", null);
        data.putString("actions", "[{\"name\":\"nointerest\",\"title\":\"Not interested\"}]");
        receive(data);
        Notification notification = posted().get(0);
        assertEquals(1, NotifyManager.instance.store.notices.size());

        Intent notInterested = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        new NotificationDeleteReceiver().onReceive(app, notInterested);

        assertTrue(NotifyManager.instance.store.notices.isEmpty());
        assertEquals(0, posted().size());
    }

    // while the app is in front, a pop-up message opens a dialog instead of a notification.
    @Test
    public void appInFrontShowsPopupInstead() throws Exception {
        AppRun.run(Duration.ofSeconds(6));
        Bundle data = message("m-1", "Breaking: election results", "See who won.", null);
        data.putString("popup", "1");
        receive(data);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticNewsActivity.class.getName(), next.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(NoticNewsActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("See who won.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, posted().size());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(popup.isFinishing());
    }

    // screen-on with the app in the background pulls the device's notices and posts them.
    @Test
    public void screenOnPullsNoticesFromBackend() throws Exception {
        ServerConfigLoader.getInstance().fetchConfig();
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();

        assertTrue(backend.served().contains("POST /v1/notifications"));
        assertEquals(3, posted().size());
    }

    // a new FCM token is reported with the device info once the device is registered.
    @Test
    public void newTokenIsReported() throws Exception {
        AppRun.run(Duration.ofSeconds(6));

        Robolectric.setupService(UGCFirebaseMessagingService.class).onNewToken("token-1");
        idle();

        assertEquals("token-1", Preferences.getString("key.google.fcm.token", null));
        assertTrue(backend.served().contains("POST /v1/users/report_data"));
    }

    // with pin push on, the pinned notification shows the back end's pin; its refresh button
    // fetches the next one and its close button removes it.
    @Test
    public void pinnedNotificationShowsAndRefreshes() throws Exception {
        JsonObject config = JsonParser.parseString(new String(LocalBackend.class.getResourceAsStream("config.json").readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        config.addProperty("pin_push", 1);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", config);
        backend.route("/v1/config/init", body -> reply);
        AppRun.run(Duration.ofSeconds(6));

        ServiceController<PinPushService> pin = Robolectric.buildService(PinPushService.class, nextService(PinPushService.class)).create().startCommand(0, 1);
        idle();
        assertTrue(backend.served().contains("POST /v1/pin_refresh"));
        View shown = pinned().contentView.apply(app, new FrameLayout(app));
        assertEquals("Winds up to 90 km/h are expected after midnight.", ((TextView) shown.findViewById(R.id.text)).getText().toString());

        shown.findViewById(R.id.pin_refresh).performClick();
        pin.withIntent(nextService(PinPushService.class)).startCommand(0, 2);
        idle();
        View refreshed = pinned().contentView.apply(app, new FrameLayout(app));
        assertEquals("A late goal settled the match in extra time.", ((TextView) refreshed.findViewById(R.id.text)).getText().toString());

        refreshed.findViewById(R.id.close_icon).performClick();
        pin.withIntent(nextService(PinPushService.class)).startCommand(0, 3);
        assertNull(pinned());
    }

    // a MiPush register result stores the Xiaomi token and reports the device again.
    @Test
    public void xiaomiRegisterResultIsReported() throws Exception {
        AppRun.run(Duration.ofSeconds(6));
        Robolectric.setupService(UGCFirebaseMessagingService.class).onNewToken("token-1");
        idle();
        int reports = count("POST /v1/users/report_data");

        Intent result = new Intent(app, XiaomiMessageReceiver.class);
        result.putExtra("key_command", new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0L, null));
        app.sendBroadcast(result);
        idle();

        assertEquals("mi-reg-1", Preferences.getString("key.xiaomi.push.token", null));
        assertEquals(reports + 1, count("POST /v1/users/report_data"));
    }

    private static Bundle message(String msgId, String title, String text, String show) {
        Bundle data = new Bundle();
        data.putString("google.message_id", "0:" + msgId);
        data.putString("from", "sender");
        data.putString("msg_id", msgId);
        data.putString("title", title);
        data.putString("text", text);
        if (show != null) {
            data.putString("show", show);
        }
        return data;
    }

    /** Hands the message to the app's messaging service, as the push service does. */
    private static void receive(Bundle data) throws Exception {
        Robolectric.setupService(UGCFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    private List<Notification> posted() {
        List<Notification> posted = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ((notification.flags & (Notification.FLAG_GROUP_SUMMARY | Notification.FLAG_ONGOING_EVENT)) == 0) {
                posted.add(notification);
            }
        }
        return posted;
    }

    private Notification pinned() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(null, 10000001);
    }

    private Intent nextService(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    private int count(String request) {
        return Collections.frequency(backend.served(), request);
    }

    /** Opens the activity of first, then each the app starts, with the clock advanced. */
    private List<Activity> runFrom(Intent first, Duration time) throws Exception {
        List<Activity> screens = new ArrayList<>();
        Intent next = first;
        for (long step = 0; step < time.toMillis(); step += 100) {
            if (next != null && next.getComponent() != null) {
                screens.add(AppRun.open(next));
            }
            idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    /** Lets the app's HTTP calls, made on OkHttp's threads, end and reach the main looper. */
    private static void idle() throws InterruptedException {
        AppRun.idleWithNetwork(15);
    }
}
