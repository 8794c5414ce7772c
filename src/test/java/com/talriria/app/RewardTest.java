package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talriria.app.net.bean.CountDownReward;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.fenreria.FenreriaPopupActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.readreward.ReceiveRewardActivity;
import com.talriria.app.ui.user.NativePopupGuideActivity4;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.app.ui.user.NativePopupGuideActivity5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.api.ReadRewardApi;
import app.fenreria.ui.FenreriaManager;
import app.fenreria.ui.FirstPopupManager;
import app.fenreria.ui.InteractiveAdManager;
import app.ui.common.PopupImageView;
import app.ui.common.WebPopupController;
import app.callback.DetailedCallback;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.util.AppSession;
import backend.AccountRoutes;
import backend.LocalBackend;
import uede.CountDownRewardManager;
import uede.CountDownRewardWindow;

/**
 * Reading rewards, task pop-ups and new-user guides, run from the app against the back-end
 * replacement: the start path, then the taps, intents and clock steps a user causes.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private static final String TOKEN_KEY = "key.sharp.login_token";
    /** The lap time the back-end replacement sets, in ms. */
    private static final long LAP_MILLIS = 30_000;

    private LocalBackend backend;
    private List<Activity> screens;
    private ContentDetailsActivity article;
    /** The session token of each reader logged in during the test. */
    private final Map<String, String> tokens = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend(0).start();
        // Each test starts the app afresh: no manager of an earlier test, no one logged in.
        CountDownRewardManager.instance = null;
        FirstPopupManager.instance = null;
        InteractiveAdManager.instance = null;
        FenreriaManager.instance = null;
        Preferences.putString(TOKEN_KEY, null);
    }

    @After
    public void stopBackend() {
        // The app keeps its settings store and these managers in statics: the next test's app
        // opens its own.
        Preferences.instance = null;
        // So does the day's reading time, which decides the article game pop-up.
        AppSession.typeCConfig = null;
        AppSession.cumulativeReadTime = null;
        AppSession.readedTotal = null;
        CountDownRewardManager.instance = null;
        FirstPopupManager.instance = null;
        InteractiveAdManager.instance = null;
        FenreriaManager.instance = null;
        backend.stop();
    }

    // ---------- the count-down reward window on articles ----------

    @Test
    public void readingALapClaimsRewardAndStartsNextLap() throws Exception {
        logIn("reader-1");
        openArticle("City council");
        CountDownRewardWindow window = window();
        assertNotNull(window.floatWindow);

        readLap();

        assertTrue(backend.served().contains("POST /v1/tasks/reading/reward"));
        assertEquals(View.VISIBLE, window.progressView.bonusLayout.getVisibility());
        assertEquals("+10", window.progressView.bonusText.getText().toString());
        CountDownRewardManager manager = CountDownRewardManager.getInstance(false);
        assertEquals(CountDownRewardManager.State.READY, manager.state);
        assertEquals(0, manager.timer.elapsedMillis);
        // The next lap claims the next bonus: it starts when the reader opens an article again.
        openArticle("City council");
        assertEquals(CountDownRewardManager.State.TIMER_RUNNING, manager.state);
    }

    @Test
    public void countDownGuideTipShowsOnTheWindowsFirstShowingOnly() throws Exception {
        logIn("reader-6");
        ContentDetailsActivity first = openArticle("City council");
        assertEquals(View.VISIBLE, first.findViewById(R.id.guide_lin).getVisibility());
        assertEquals(first.getString(R.string.guide_text1),
                ((TextView) first.findViewById(R.id.guide_tips)).getText().toString());

        ContentDetailsActivity second = openArticle("City council");
        assertEquals(View.GONE, second.findViewById(R.id.guide_lin).getVisibility());
    }

    @Test
    public void rewardClaimedTwiceIsPaidOnce() throws Exception {
        logIn("reader-2");
        openArticle("City council");
        CountDownRewardManager manager = CountDownRewardManager.getInstance(false);
        JsonElement claimed = GsonResponseParser.gson.toJsonTree(manager.bonus);
        readLap();
        int served = countServed("/v1/tasks/reading/reward");

        // The finished lap is not asked for again by the window ...
        manager.receiveReward();
        assertEquals(served, countServed("/v1/tasks/reading/reward"));
        // ... and the back end pays a lap's bonus once.
        List<Object> answer = new ArrayList<>();
        ReadRewardApi.requestReadReward(null, null, 1000, null, claimed, null, true, 0, 0f, 0, 0,
                new DetailedCallback<CountDownReward>() {
                    public void onSuccess(CountDownReward data) { answer.add(data); }
                    public void onError(int code, String msg) { answer.add(code); }
                    public void onDetailedError(int code, String msg, String body) { answer.add(code); }
                    public void onComplete() { }
                });
        settle();
        assertEquals(List.of(1103), answer);
    }

    @Test
    public void lapInterruptedByLogOutIsPaidAfterLoggingInAgain() throws Exception {
        logIn("reader-3");
        openArticle("City council");
        readLap();
        openArticle("City council");
        logIn(null);

        readLap();
        // The lap's bonus waits in the window; a tap claims it and asks for a log-in.
        CountDownRewardWindow window = window();
        assertTrue(CountDownRewardManager.getInstance(false).isTimerFinished());
        window.floatWindow.windowContainer.performClick();
        settle();

        assertFalse(window.progressView.bonusLayout.getVisibility() == View.VISIBLE);
        // Logged in again with the same phone, in a new session: the lap's reward is claimed.
        tokens.remove("reader-3");
        logInFor(article, 888, "reader-3");
        assertEquals("+10", window.progressView.bonusText.getText().toString());
        assertEquals(CountDownRewardManager.State.READY, CountDownRewardManager.getInstance(false).state);
        JsonObject session = new JsonObject();
        session.addProperty("access_token", tokens.get("reader-3"));
        assertEquals(20, AppRun.post(backend, "/v1/users/get_info", session).getAsJsonObject("data")
                .getAsJsonObject("coin").get("balance").getAsInt());
    }

    @Test
    public void failedRewardRequestKeepsLapToClaimAgain() throws Exception {
        logIn("reader-4");
        openArticle("City council");
        backend.route("/v1/tasks/reading/reward", body -> {
            JsonObject busy = new JsonObject();
            busy.addProperty("code", 500);
            busy.addProperty("msg", "Server busy");
            return busy;
        });

        readLap();

        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        assertTrue(CountDownRewardManager.getInstance(false).isTimerFinished());
    }

    // ---------- the cumulative reading reward dialog ----------

    @Test
    public void cumulativeDialogShowsProgressAndPaysStepOnce() throws Exception {
        logIn("reader-5");
        openArticle("City council");
        readLap();
        openArticle("City council");
        readLap();
        // The window asks for the cumulative progress 799 ms after showing the lap's reward.
        settle(1000);
        settle();

        Dialog dialog = window().cumulativeDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Laps read today: 2/10", text(dialog, R.id.cumulative_title));
        assertEquals("Received from reading: 20 coins", text(dialog, R.id.cumulative_rewarded));
        View claim = dialog.findViewById(R.id.cumulative_claim);
        claim.performClick();
        settle();
        assertEquals("+20 coins", text(dialog, R.id.cumulative_reward_tip));
        assertEquals("Received from reading: 40 coins", text(dialog, R.id.cumulative_rewarded));
        assertFalse(claim.hasOnClickListeners());
    }

    // ---------- the article game overlay ----------

    @Test
    public void articleGamePopupAfterReadingOpensGame() throws Exception {
        openArticle("City council");
        // The server's game group "c": the pop-up after 40 s of reading today.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        settle();

        View overlay = FenreriaManager.getInstance().view;
        assertNotNull(overlay);
        assertEquals(article.findViewById(android.R.id.content), overlay.getParent());
        TextView action = overlay.findViewById(R.id.action);
        shown(action, overlay.findViewById(R.id.close_icon));
        assertEquals("Play now", action.getText().toString());
        // Closed, it is gone; the reader leaves and comes back, and the next pop-up's action opens the game.
        overlay.findViewById(R.id.close_icon).performClick();
        assertEquals(null, overlay.getParent());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(article);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(article);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        settle();
        FenreriaManager.getInstance().view.findViewById(R.id.action).performClick();
        settle();

        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://ig.backend.test/pages/game.html", game.getStringExtra("extra.web.link"));
        assertEquals(null, FenreriaManager.getInstance().view);
    }

    // ---------- the new-user pop-ups of a new registration ----------

    @Test
    public void newUserLogInBonusPopupPaysBonus() throws Exception {
        Activity popup = claimNewUserBonus();

        assertEquals("+100 coins", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
        assertTrue(backend.served().contains("POST /v1/tasks/login/reward"));
    }

    // ---------- the reward pop-up and its "continue" ----------

    @Test
    public void rewardPopupShowsRewardAndContinuesToTasks() throws Exception {
        claimNewUserBonus();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceiveRewardActivity.class.getName(), next.getComponent().getClassName());
        Activity reward = Robolectric.buildActivity(ReceiveRewardActivity.class, next).setup().get();

        assertEquals("100 coins", ((TextView) reward.findViewById(R.id.tv_rewarded_value)).getText().toString());
        Button next2 = reward.findViewById(R.id.btn_continue);
        assertEquals("Earn more", next2.getText().toString());
        shown(reward.findViewById(R.id.tv_rewarded_value), next2, reward.findViewById(R.id.iv_close));
        next2.performClick();
        ShadowActivity.IntentForResult link = shadowOf(reward).getNextStartedActivityForResult();
        assertEquals(100, link.requestCode);
        assertEquals(MainActivity.class.getName(), link.intent.getComponent().getClassName());
        assertEquals("task", link.intent.getStringExtra(MainActivity.EXTRA_TAB_NAME));
    }

    /** A new registration whose settings name the log-in bonus pop-up; the user logs in there. */
    private Activity claimNewUserBonus() throws Exception {
        backend.setNewbieGuide("newbie_guide_v4");
        screens = AppRun.run(Duration.ofSeconds(6));
        Activity popup = screens.get(screens.size() - 1);
        assertTrue(popup instanceof NativePopupGuideActivity4);
        assertEquals("Join now and get 100", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        Button login = popup.findViewById(R.id.btn_login);
        shown(popup.findViewById(R.id.tv_content), login, popup.findViewById(R.id.btn_popup_close));
        assertEquals("Log in now", login.getText().toString());
        login.performClick();
        logInFor(popup, 100, "new-reader");
        return popup;
    }

    @Test
    public void newUserGuidePagesLeadToLogIn() throws Exception {
        backend.setNewbieGuide("newbie_guide_v5");
        screens = AppRun.run(Duration.ofSeconds(6));

        Activity guide = screens.get(screens.size() - 1);
        assertTrue(guide instanceof NativePopupGuideActivity5);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            TextView next = currentPage(pager).findViewById(R.id.tv_next_uset_guide);
            shown(next, currentPage(pager).findViewById(R.id.tv_newuser_guide5_01));
            assertEquals("Next", next.getText().toString());
            next.performClick();
            settle();
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_newuser_guide5_login).getVisibility());
        assertEquals("100 coins", ((TextView) guide.findViewById(R.id.tv_newuser_guide5_login_getcoins)).getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.tv_newuser_guide5_time)).getText().toString().startsWith("23:59:"));
        TextView get = guide.findViewById(R.id.tv_newuser_guide5_get);
        shown(get, guide.findViewById(R.id.tv_newuser_guide5_get_nexttime));
        assertEquals("Log in to get it", get.getText().toString());
        get.performClick();
        logInFor(guide, 100, "new-reader");
        assertTrue(guide.isFinishing());
        // A guide the system re-creates (a rotation) still pages on its next button.
        ViewPager again = Robolectric.buildActivity(NativePopupGuideActivity5.class).setup().recreate().get().findViewById(R.id.vp_guide);
        currentPage(again).findViewById(R.id.tv_next_uset_guide).performClick();
        settle();
        assertEquals(1, again.getCurrentItem());
    }

    // ---------- the task pop-up on the main tabs ----------

    @Test
    public void taskPopupShowsOnceItsPageLoadsAndClosesForGood() throws Exception {
        WebPopupController popup = openTaskPopup();
        assertNotNull(popup);
        String url = popup.bean.getTaskParam().getUrl();
        assertEquals(url, shadowOf(popup.webView).getLastLoadedUrl());
        try (InputStream page = new URL(backend.url() + new URL(url).getPath()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Today's reading task"));
        }
        assertFalse(popup.dialog.isShowing());
        WebViewClient client = shadowOf(popup.webView).getWebViewClient();
        client.onPageFinished(popup.webView, url);
        settle();
        assertTrue(popup.dialog.isShowing());

        client.shouldOverrideUrlLoading(popup.webView, "xblocal://popup_webview/close");
        settle();
        assertFalse(popup.dialog.isShowing());
        assertTrue(backend.served().indexOf("POST /v1/popup/query") < backend.served().lastIndexOf("POST /v1/popup/query"));
        assertEquals(null, FirstPopupManager.getInstance().popupDialog);
    }

    // ---------- the floating ad on the main tabs ----------

    @Test
    public void floatingAdShowsAndItsClickOpensLanding() throws Exception {
        screens = AppRun.run(Duration.ofSeconds(6));
        settle();

        PopupImageView ad = InteractiveAdManager.getInstance().adView;
        assertNotNull(ad);
        assertTrue(ad.isAttachedToWindow());
        assertTrue(backend.served().contains("GET /api/ig/widget/topnews/fill"));
        assertTrue(backend.served().contains("GET /api/ig/widget/track"));
        // The app's window shown, as a device shows the app in front: the ad's picture is fetched.
        ReflectionHelpers.callInstanceMethod(ad.getRootView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle();
        assertTrue(backend.served().contains("GET /img/float_ad_1.png"));
        ad.image.performClick();
        settle();

        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(InteractiveAdManager.getInstance().adBean.getLanding(), landing.getStringExtra("extra.web.link"));
        // The ad's impression and click trackers.
        assertEquals(2, countServed("GET /api/ig/widget/track"));
    }

    // ---------- the full-screen web banner a page opens ----------

    @Test
    public void taskPageOpensWebBannerWithItsLanding() throws Exception {
        WebPopupController popup = openTaskPopup();
        Activity main = screens.get(screens.size() - 1);

        jsbridge(shadowOf(popup.webView).getJavascriptInterface("vntopnews"),
                "{\"method\":\"showPopupBannerAd\",\"callback\":\"cb\",\"params\":{}}");
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FenreriaPopupActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(108, opened.requestCode);
        Activity banner = Robolectric.buildActivity(FenreriaPopupActivity.class, opened.intent).setup().get();
        settle();

        assertTrue(backend.served().contains("GET /api/ig/sdk/popupbanner/query"));
        WebView page = (WebView) ((ViewGroup) banner.findViewById(R.id.framelayout)).getChildAt(0);
        String landing = shadowOf(page).getLastLoadedUrl();
        assertTrue(landing, landing.startsWith("https://ig.backend.test/pages/popup_banner.html?widget=2485&user="));
        try (InputStream html = new URL(backend.url() + new URL(landing).getPath()).openStream()) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Daily bonus"));
        }
    }

    /** The start path, then the user leaves the app and comes back: the home tab's task page. */
    private WebPopupController openTaskPopup() throws Exception {
        screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        settle();
        return (WebPopupController) FirstPopupManager.getInstance().popupDialog;
    }

    // ---------- calendar reminders from a task page ----------

    @Test
    public void taskPageInsertsAndDeletesCalendarEventAfterPermission() throws Exception {
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        WebPopupController popup = openTaskPopup();
        Activity main = screens.get(screens.size() - 1);
        Object page = shadowOf(popup.webView).getJavascriptInterface("vntopnews");

        long start = System.currentTimeMillis() + 3_600_000;
        jsbridge(page, "{\"method\":\"insertCalendarEvent\",\"callback\":\"cb\",\"params\":{\"title\":\"Read and earn\","
                + "\"deleteTitle\":\"Read and earn\",\"description\":\"Your daily reading task\",\"days\":7,\"beginTimeMillis\":" + start
                + ",\"endTimeMillis\":" + (start + 600_000) + ",\"remind\":10}}");
        // Asked for the calendar permissions; the user allows them.
        android.app.Fragment asker = main.getFragmentManager().findFragmentByTag("u490.u52a");
        assertNotNull(asker);
        String[] asked = {android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        asker.onRequestPermissionsResult(42, asked, new int[]{0, 0});
        settle();
        assertEquals(1, calendar.rows("events").size());
        ContentValues event = calendar.rows("events").get(0);
        assertEquals("Read and earn", event.getAsString("title"));
        assertEquals("FREQ=DAILY;COUNT=7", event.getAsString("rrule"));
        assertEquals("P600S", event.getAsString("duration"));
        assertEquals(event.getAsLong("_id"), calendar.rows("reminders").get(calendar.rows("reminders").size() - 1).getAsLong("event_id"));

        // The reminder is taken back from the task page (opened again: Robolectric's web view
        // reports the last script it ran as its address).
        popup.webView.loadUrl(popup.bean.getTaskParam().getUrl());
        jsbridge(page, "{\"method\":\"deleteCalendarEvent\",\"callback\":\"cb\",\"params\":{\"title\":\"Read and earn\"}}");
        settle();
        assertTrue(calendar.rows("events").isEmpty());
    }

    /** A page's call through the app's JS bridge, as the web view's engine delivers it. */
    private static void jsbridge(Object page, String message) throws InterruptedException {
        ReflectionHelpers.callInstanceMethod(page, "jsbridge", ReflectionHelpers.ClassParameter.from(String.class, message));
        settle();
    }

    // ---------- helpers ----------

    /** Log-in asked by screen with requestCode: the user logs in (as token) and comes back. */
    private void logInFor(Activity screen, int requestCode, String token) throws Exception {
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        while (!login.intent.getComponent().getClassName().equals(GroupLoginActivity.class.getName())) {
            login = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertEquals(requestCode, login.requestCode);
        logIn(token);
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** Each view is shown on screen with a size. */
    private static void shown(View... views) {
        for (View view : views) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    private static View currentPage(ViewPager pager) {
        for (Fragment page : ((FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("extra.new_user_guide.index") == pager.getCurrentItem()) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * The reader (null: nobody) logs in with a phone number of their own at the back end's
     * accounts, once per test, and the app keeps the session's token.
     */
    private void logIn(String reader) throws IOException {
        if (reader != null && !tokens.containsKey(reader)) {
            String phone = "+1555" + String.format("%07d", Math.floorMod(reader.hashCode(), 10_000_000));
            JsonObject send = new JsonObject();
            send.addProperty("mobile_phone", phone);
            AppRun.post(backend, "/v1/otp/send", send);
            JsonObject data = new JsonObject();
            data.addProperty("mobile_phone", phone);
            data.addProperty("otp_code", AccountRoutes.sentCode(backend, phone));
            JsonObject login = new JsonObject();
            login.addProperty("platform", "mobile_phone");
            login.add("data", data);
            tokens.put(reader, AppRun.post(backend, "/v1/accounts/login", login).getAsJsonObject("data")
                    .getAsJsonObject("secret").get("access_token").getAsString());
        }
        Preferences.putString(TOKEN_KEY, reader == null ? null : tokens.get(reader));
    }

    /** The start path, then a tap on the feed title that opens the article. */
    private ContentDetailsActivity openArticle(String title) throws Exception {
        if (screens == null) {
            screens = AppRun.run(Duration.ofSeconds(6));
        }
        View root = screens.get(screens.size() - 1).getWindow().getDecorView();
        RecyclerView feed = root.findViewById(R.id.content_recycler_view);
        View view;
        // Rows further down the feed are laid out as the user scrolls to them.
        while ((view = AppRun.find(root, title)) == null && feed.canScrollVertically(1)) {
            feed.scrollBy(0, feed.getHeight() / 2);
        }
        assertNotNull(view);
        view.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Created, resumed and shown; its article body is drawn by the article area.
        article = Robolectric.buildActivity(ContentDetailsActivity.class, next)
                .create().start().postCreate(null).resume().visible().get();
        settle();
        return article;
    }

    private static CountDownRewardWindow window() {
        List<CountDownRewardManager.CountDownListener> listeners = CountDownRewardManager.getInstance(false).listeners;
        return (CountDownRewardWindow) listeners.get(listeners.size() - 1);
    }

    /**
     * One lap of reading on the app's clock, the reader scrolling the article every few seconds
     * (the window pauses its lap after 5 s without a scroll), then the reward's round trip.
     */
    private void readLap() throws InterruptedException {
        AbsListView list = article.findViewById(R.id.content_listview);
        AbsListView.OnScrollListener scrolls = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (long read = 0; read < LAP_MILLIS; read += 2000) {
            scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        }
        settle();
    }

    private int countServed(String path) {
        int count = 0;
        for (String request : backend.served()) {
            count += request.equals(path.startsWith("GET ") ? path : "POST " + path) ? 1 : 0;
        }
        return count;
    }

    private static void settle() throws InterruptedException {
        settle(0);
    }

    /** Lets replies of real HTTP calls reach the main looper, then moves the clock by millis. */
    private static void settle(long millis) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
