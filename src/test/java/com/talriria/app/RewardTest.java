package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talriria.app.net.bean.CountDownReward;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.login.GroupLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.ReadRewardApi;
import app.callback.DetailedCallback;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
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

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend(0).start();
        // One process per test: the reward manager of an earlier test is gone.
        CountDownRewardManager.instance = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The log-in and the reward manager outlive this run's application in statics; the next
        // run starts logged out with no manager.
        Preferences.instance = null;
        CountDownRewardManager.instance = null;
    }

    // ---------- F1: the count-down reward window on articles ----------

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
        // The next lap claims the next bonus: it is started by the next article read.
        openArticle("Local bakery");
        assertEquals(CountDownRewardManager.State.TIMER_RUNNING, manager.state);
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
    public void loggedOutAtLapEndAsksLogInThenClaims() throws Exception {
        logIn("reader-3");
        ContentDetailsActivity article = openArticle("City council");
        Preferences.putString(TOKEN_KEY, null);

        readLap();
        // The lap's bonus waits in the window; a tap claims it and asks for a log-in.
        CountDownRewardWindow window = window();
        assertTrue(CountDownRewardManager.getInstance(false).isTimerFinished());
        window.floatWindow.windowContainer.performClick();
        settle();

        ShadowActivity.IntentForResult login = shadowOf(article).getNextStartedActivityForResult();
        while (!login.intent.getComponent().getClassName().equals(GroupLoginActivity.class.getName())) {
            login = shadowOf(article).getNextStartedActivityForResult();
        }
        assertEquals(888, login.requestCode);
        assertFalse(window.progressView.bonusLayout.getVisibility() == View.VISIBLE);
        // Logged in again: the lap's reward is claimed.
        logIn("reader-3");
        shadowOf(article).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("+10", window.progressView.bonusText.getText().toString());
        assertEquals(CountDownRewardManager.State.READY, CountDownRewardManager.getInstance(false).state);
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

    // ---------- F2: the cumulative reading reward dialog ----------

    @Test
    public void cumulativeDialogShowsProgressAndPaysStepOnce() throws Exception {
        logIn("reader-5");
        openArticle("City council");
        readLap();
        openArticle("Local bakery");
        readLap();
        settle(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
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

    // ---------- helpers ----------

    private void logIn(String token) {
        Preferences.putString(TOKEN_KEY, token);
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
        while ((view = find(root, title)) == null && feed.canScrollVertically(1)) {
            feed.scrollBy(0, feed.getHeight() / 2);
        }
        assertNotNull(view);
        view.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Created and resumed; its article body is drawn by the article area.
        ContentDetailsActivity article = Robolectric.buildActivity(ContentDetailsActivity.class, next)
                .create().start().postCreate(null).resume().get();
        settle();
        return article;
    }

    private static CountDownRewardWindow window() {
        List<CountDownRewardManager.CountDownListener> listeners = CountDownRewardManager.getInstance(false).listeners;
        return (CountDownRewardWindow) listeners.get(listeners.size() - 1);
    }

    /** One lap of reading on the app's clock, then the reward's round trip. */
    private static void readLap() throws InterruptedException {
        ShadowLooper.idleMainLooper(LAP_MILLIS, TimeUnit.MILLISECONDS);
        settle();
    }

    private int countServed(String path) {
        int count = 0;
        for (String request : backend.served()) {
            count += request.equals("POST " + path) ? 1 : 0;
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

    private static View find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
