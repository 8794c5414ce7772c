/*
 * Runs the app's statistics, request signing, device report, preferences, config refresh and
 * background return against a LocalBackend. It checks what the backend recorded through
 * StatRoutes, PushRoutes and served(), and what the app left in its EASY_LOG directory and event
 * log. Most tests start the app with start(), then drive it by tapping tabs, calling the config
 * loader or stepping clocks. settle is the shared wait: it idles the main looper until a condition
 * holds or about 1 s passes, then waits while a .tmp file in EASY_LOG shows an upload in progress.
 * After each test, replies still in flight are drained, the static Preferences is cleared and the
 * backend stopped, in that order.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.esaylog.StatsHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.fenreria.ui.ServerConfigLoader;
import app.prefs.Preferences;
import app.prefs.PrefsStore;
import app.ui.common.IconTitleView;
import app.user.AccountHelper;
import app.util.AppSession;
import backend.LocalBackend;
import backend.PushRoutes;
import backend.StatRoutes;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Event statistics, request signing and the start-up services, run from the app against the
 * back-end replacement: events rolled into upload files and sent to /api/stat, a failed upload
 * kept for the next try, signatures the back end recomputes, the device report, the multi-process
 * preferences, the config refresh with its revenue-tier events, and the return from the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private LocalBackend backend;
    /**
     * Cast in startBackend; background() reads and moves its toBackgroundTime field.
     */
    private MyApplication app;

    @Before
    public void startBackend() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Opened before the app starts; queued and apiCalls read the stored events back through
        // AppRun.eventLog.
        AppRun.openEventLog();
        backend = new LocalBackend(0).start();
    }

    @After
    public void stopBackend() throws InterruptedException {
        // A reply still in flight would otherwise reach the next test's start-up.
        AppRun.idleWithNetwork();
        // Cleared only after the drain above, so no reply handled during the drain finds the
        // static empty.
        Preferences.instance = null;
        backend.stop();
    }

    // ---------- events roll into upload files and reach /api/stat ----------

    @Test
    public void tabTapsRollIntoAnUploadThatReachesStatWithUidAndDeviceFields() throws Exception {
        MainActivity main = start();
        String uid = AccountHelper.getUserId();

        // Taps alternate until the back end has counted at least one tab click for uid, which
        // needs the store to roll over into a sent upload.
        int taps = tapTabsUntil(main, () -> received(uid) > 0);

        // No click is lost or counted twice: each tap is either received or still stored. Example:
        // 40 taps with 30 received must leave 10 queued.
        assertEquals(taps, received(uid) + queued("personal_click") + queued("recommend_click"));
        for (File file : statsDir().listFiles()) {
            // The rolled file is gone once sent; the store started over after it.
            assertTrue(file.getName(), file.getName().endsWith("store.txt") && file.length() <= StatsHelper.MAX_LOG_FILE_LENGTH);
        }
        // The upload also logged an api event for uid, and its /api/stat request carried a
        // signature the back end accepted.
        assertTrue(StatRoutes.count(backend, uid, "api") > 0);
        assertTrue(StatRoutes.signed(backend).contains("POST /api/stat"));
        // The last batch posted carries device fields beside the events; these are compared with
        // the app's session, Build and display metrics.
        JsonObject batch = lastBatch();
        assertEquals(uid, batch.get("uid").getAsString());
        assertEquals(AppSession.getDid(), batch.get("device_id").getAsString());
        assertEquals(Build.BRAND, batch.get("device_brand").getAsString());
        assertEquals(Build.MODEL, batch.get("device_model").getAsString());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, batch.get("screen_w").getAsInt());
        assertTrue(batch.has("network") && batch.has("gaid") && batch.has("country_code"));
    }

    @Test
    public void failedUploadStaysOnDiskAndIsSentAtTheNextRollOver() throws Exception {
        MainActivity main = start();
        String uid = AccountHelper.getUserId();
        // With /api/stat down, the rolled file has to stay on disk after the failed attempt.
        StatRoutes.setDown(backend, true);

        // Stops once the rolled upload_0.txt exists and the back end has turned away at least one
        // upload, so the failure has really happened before the checks.
        int taps = tapTabsUntil(main, () -> new File(statsDir(), "upload_0.txt").exists() && StatRoutes.unavailable(backend) > 0);
        assertTrue(new File(statsDir(), "upload_0.txt").exists());
        assertEquals(0, received(uid));
        // Nothing was received, yet queued still counts every tap, so the events in the kept
        // upload_0.txt are among those AppRun.eventLog reads.
        assertEquals(taps, queued("personal_click") + queued("recommend_click"));

        StatRoutes.setDown(backend, false);
        // Taps go on after recovery until the back end counts clicks, which means the kept file
        // went out at the next rollover.
        taps += tapTabsUntil(main, () -> received(uid) > 0);

        assertFalse(new File(statsDir(), "upload_0.txt").exists());
        // Taps from both phases add up. Example: 12 while down plus 8 after means received plus
        // queued must be 20.
        assertEquals(taps, received(uid) + queued("personal_click") + queued("recommend_click"));
    }

    // ---------- signed requests and uploads ----------

    @Test
    public void requestsCarrySignaturesTheBackendRecomputes() throws Exception {
        start();

        List<String> signed = StatRoutes.signed(backend);
        assertTrue(signed.toString(), signed.contains("POST /v1/users/register"));
        assertTrue(signed.toString(), signed.contains("POST /v1/config/init"));
        assertTrue(signed.toString(), signed.contains("POST /api/main/home_feed"));
        // No request of the start-up failed the back end's signature check.
        assertTrue(StatRoutes.refused(backend).isEmpty());
    }

    @Test
    public void bodyChangedAfterSigningIsRefusedAndLoggedAsAFailedApiCall() throws Exception {
        start();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // A hop between the app and the back end that changes a signed body on the way.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!request.url().encodedPath().equals("/v1/config/init")) {
                return chain.proceed(request);
            }
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            JsonObject body = JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
            body.addProperty("manufacturer", "changed");
            return chain.proceed(request.newBuilder()
                    .post(RequestBody.create(body.toString(), request.body().contentType())).build());
        }).build());
        try {
            ServerConfigLoader.getInstance().fetchConfig();
            // fetchConfig returns before the reply; the wait lasts until the back end has recorded
            // the refusal.
            settle(() -> !StatRoutes.refused(backend).isEmpty());
        } finally {
            // The original client is restored in finally, so later calls and later tests go out
            // unchanged even if the wait throws.
            OkHttpUtils.initClient(client);
        }

        // Only the altered request was refused; the start-up's own config fetch, sent before the
        // interceptor, passed.
        assertEquals(Arrays.asList("POST /v1/config/init"), StatRoutes.refused(backend));
        // The refusal reaches the app as HTTP 401, which it stores as an api event; it must appear
        // exactly once.
        settle(() -> apiCalls("/v1/config/init", 401) > 0);
        assertEquals(1, apiCalls("/v1/config/init", 401));
    }

    // ---------- the device report ----------

    @Test
    public void registerReportsDeviceInfoWithThePushToken() throws Exception {
        // Set before start, so register finds a push token and an installer name and sends both in
        // device_info.
        Preferences.putString("key.google.fcm.token", "fcm-token-1");
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        start();

        JsonObject report = PushRoutes.lastReport(backend, AccountHelper.getUserId());
        assertNotNull(report);
        JsonObject device = report.getAsJsonObject("device_info");
        assertEquals("fcm-token-1", device.get("fcm_token").getAsString());
        assertEquals("com.android.vending", device.get("installer").getAsString());
        assertEquals(Build.MANUFACTURER, device.get("manufacturer").getAsString());
    }

    // ---------- preferences across processes ----------

    @Test
    public void multiProcessPreferencesStoreAndReadThroughTheProvider() {
        // Built directly, without starting the app; a store in MULTI_PROCESS mode goes through the
        // provider.
        PrefsStore store = new Preferences(app, PrefsStore.ProcessMode.MULTI_PROCESS).store;
        // Values go in through putString2, putInt2 and putBoolean2 and are read back with the
        // plain getters.
        store.putString2("stats.test.name", "reader");
        store.putInt2("stats.test.count", 7);
        store.putBoolean2("stats.test.flag", true);

        assertEquals("reader", store.getString("stats.test.name", null));
        assertEquals(7, store.getInt("stats.test.count", 0));
        assertTrue(store.getBoolean("stats.test.flag", false));
        // A key never stored yields the default given.
        assertEquals("fallback", store.getString("stats.test.absent", "fallback"));
        // The provider keeps them in the file the single-process store reads.
        assertEquals("reader", new Preferences(app, PrefsStore.ProcessMode.SINGLE_PROCESS).store.getString("stats.test.name", null));
    }

    // ---------- the server config refresh ----------

    @Test
    public void changedConfigRebuildsTheTabsAtTheNextRefresh() throws Exception {
        MainActivity main = start();
        // The bundled config gives a Video tab at start.
        assertNotNull(AppRun.find(main.findViewById(R.id.bottom_bt_c), "Video"));
        // The bundled config is copied without the tab whose id is video and served for every
        // config fetch from now on.
        JsonObject config = config();
        JsonArray tabs = new JsonArray();
        for (JsonElement tab : config.getAsJsonArray("tabs")) {
            if (!tab.getAsJsonObject().get("id").getAsString().equals("video")) {
                tabs.add(tab);
            }
        }
        config.add("tabs", tabs);
        backend.route("/v1/config/init", body -> ok(config));
        // The fetch count so far, so that exactly one more can be asserted after the wait.
        int fetches = count("POST /v1/config/init");

        // Steps the main looper one minute at a time, up to 11 minutes, stopping as soon as the
        // Video tab is gone; settle with a never-true condition just lets the reply arrive and be
        // handled.
        for (int minute = 0; minute < 11 && AppRun.find(main.findViewById(R.id.bottom_bt_c), "Video") != null; minute++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            settle(() -> false);
        }

        // A single refresh in that span brought the new config and rebuilt the tabs, with Me still
        // there.
        assertEquals(fetches + 1, count("POST /v1/config/init"));
        assertNull(AppRun.find(main.findViewById(R.id.bottom_bt_c), "Video"));
        assertNotNull(AppRun.find(main.findViewById(R.id.bottom_bt_c), "Me"));
    }

    @Test
    public void uacLevelLogsRevenueTierEventsOnceADay() throws Exception {
        JsonObject config = config();
        JsonObject uac = new JsonObject();
        // With uac.level at 0.15 the app logs Ad_Impression_Revenue and the Top50 to Top20 percent
        // tier events; two fetches must still leave each one once, in this order.
        uac.addProperty("level", 0.15);
        config.add("uac", uac);
        backend.route("/v1/config/init", body -> ok(config));
        // Each logged event name lands in loggedEvents, which is cleared so only this test's
        // events count.
        List<String> events = FirebaseAnalytics.getInstance(app).loggedEvents;
        events.clear();

        start();
        // A second fetch on the same day, after the one made at start.
        ServerConfigLoader.getInstance().fetchConfig();
        settle(() -> count("POST /v1/config/init") > 1);

        assertEquals(2, count("POST /v1/config/init"));
        assertEquals(Arrays.asList("Ad_Impression_Revenue", "AdLTV_OneDay_Top50Percent", "AdLTV_OneDay_Top40Percent",
                "AdLTV_OneDay_Top30Percent", "AdLTV_OneDay_Top20Percent"), events);
    }

    // ---------- back from the background ----------

    @Test
    public void backAfterFifteenMinutesInTheBackgroundPassesThroughTheLauncher() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);
        // Drops the intents queued during start-up, so getNextStartedActivity sees only what the
        // return starts.
        shadowOf(app).clearNextStartedActivities();

        // After 14 minutes away, the return starts no screen.
        background(screens, Duration.ofMinutes(14));
        assertNull(shadowOf(app).getNextStartedActivity());

        // After 15 minutes away, the return starts the launcher with exra.directly.close set to
        // true.
        background(Arrays.asList(main), Duration.ofMinutes(15));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("exra.directly.close", false));
    }

    // ---------- helpers ----------

    private MainActivity start() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        return (MainActivity) screens.get(screens.size() - 1);
    }

    /** The started screens go to the background for the given time, then the last one comes back. */
    private static void background(List<Activity> screens, Duration away) {
        Instrumentation instrumentation = new Instrumentation();
        for (Activity screen : screens) {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
        }
        // The app reads the wall clock, which Robolectric does not step for the app's classes: the
        // time away is stepped by moving the moment it went to the background back by as much.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        long wentAway = ReflectionHelpers.getField(app, "toBackgroundTime");
        ReflectionHelpers.setField(app, "toBackgroundTime", wentAway - away.toMillis());
        // Robolectric's system clock is stepped as well, for code that reads it.
        ShadowSystemClock.advanceBy(away);
        Activity main = screens.get(screens.size() - 1);
        // Only the last screen comes back, with the restart, start and resume calls a device makes
        // in that order.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
    }

    /** Taps Me and Home in turn until done holds; returns the taps, each of which logs a tab click. */
    private int tapTabsUntil(MainActivity main, BooleanSupplier done) throws Exception {
        int taps = 0;
        while (!done.getAsBoolean()) {
            // Caps the loop at 60 taps, so a store that never rolls over fails with the tap count
            // instead of hanging.
            assertTrue("no upload after " + taps + " taps", taps < 60);
            // Even taps go to Me and odd taps to Home, so each tap switches tab and logs a click.
            tab(main, taps % 2 == 0 ? "Me" : "Home").performClick();
            taps++;
            settle(() -> false);
        }
        // One more settle after done holds lets an upload that just began finish.
        settle(() -> false);
        return taps;
    }

    private static IconTitleView tab(MainActivity main, String title) {
        View view = AppRun.find(main.findViewById(R.id.bottom_bt_c), title);
        // find returns the view with the title text; the loop climbs its parents to the
        // IconTitleView that is clicked.
        while (!(view instanceof IconTitleView)) {
            view = (View) view.getParent();
        }
        return (IconTitleView) view;
    }

    /** Lets the app's threads (inserts, uploads, HTTP calls) finish and their replies arrive. */
    private void settle(BooleanSupplier done) throws InterruptedException {
        // First phase: up to 20 rounds of 50 ms, about 1 s, idling the main looper until done
        // holds.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Second phase: up to 100 rounds, about 5 s more, while a .tmp file shows an upload still
        // being written or sent.
        for (int i = 0; i < 100 && uploading(); i++) {
            Thread.sleep(50);
        }
        // A last idle delivers replies that arrived during the wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File statsDir() {
        // The directory where the app stores and rolls its event statistics.
        return new File(app.getFilesDir(), "EASY_LOG");
    }

    private boolean uploading() {
        for (File file : statsDir().listFiles()) {
            if (file.getName().endsWith(".tmp")) {
                return true;
            }
        }
        return false;
    }

    /** The tab clicks (named by the tab: personal_click, recommend_click) the back end counted for uid. */
    private int received(String uid) {
        return StatRoutes.count(backend, uid, "personal_click") + StatRoutes.count(backend, uid, "recommend_click");
    }

    /** The stored events (not yet sent) named event. */
    private int queued(String event) {
        int n = 0;
        for (JsonObject line : storedEvents()) {
            n += line.get("event").getAsString().equals(event) ? 1 : 0;
        }
        return n;
    }

    /** The stored "api" events of calls to path that ended with the given HTTP status. */
    private int apiCalls(String path, int status) {
        int n = 0;
        for (JsonObject line : storedEvents()) {
            JsonObject log = line.getAsJsonObject("data").getAsJsonObject("log");
            // The URL is matched by path suffix, so the host the app was given does not matter.
            if (line.get("event").getAsString().equals("api") && log.get("url").getAsString().endsWith(path)
                    && log.get("status_code").getAsInt() == status) {
                n++;
            }
        }
        return n;
    }

    private List<JsonObject> storedEvents() {
        try {
            return AppRun.eventLog();
        } catch (IOException e) {
            // Rethrown unchecked, so the counting helpers can be called inside BooleanSupplier
            // lambdas.
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject lastBatch() {
        List<JsonObject> batches = StatRoutes.batches(backend);
        // The most recent batch the back end received; with no batches the get throws.
        return batches.get(batches.size() - 1);
    }

    /**
     * Counts exact matches of a method-and-path string, such as POST /v1/config/init, among the
     * served requests.
     */
    private int count(String request) {
        int n = 0;
        for (String served : backend.served()) {
            n += served.equals(request) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject config() throws Exception {
        // A fresh copy of the config.json resource next to LocalBackend on each call, so a test
        // can change it freely.
        try (InputStream in = LocalBackend.class.getResourceAsStream("config.json")) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Wraps data in a reply with code 0 and msg ok, the shape the config routes here serve.
     */
    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }
}
