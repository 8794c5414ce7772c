/*
 * Drives the app's start path under Robolectric against a LocalBackend that is started before each
 * test and stopped after it. Each test resets the static Preferences, lets AppRun.run replay the
 * start for a fixed time, then checks three things: the screens it returns, the requests the
 * backend recorded through served(), and what the UI shows. The UI checks are the feed title, the
 * retry dialog when register is switched off, and the article screen that a tap starts.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.prefs.Preferences;
import backend.LocalBackend;

/**
 * The start path, run as the program runs it: MyApplication from the manifest, the launcher,
 * the register request to the back-end replacement, then MainActivity and its home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A freshly installed device: the app keeps its Preferences in a static across tests.
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
        // Started after the Preferences reset, so each run begins against a new store.
        backend = new LocalBackend(0).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherRegistersAndMainShowsFeedFromBackend() throws Exception {
        // Confirms that Robolectric built the application class the manifest names rather than a
        // plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));

        assertTrue(screens.get(0) instanceof LauncherActivity);
        // Screens come back in start order: the launcher first, and last the screen reached when
        // the run's time ran out.
        Activity main = screens.get(screens.size() - 1);
        assertTrue(main instanceof MainActivity);
        assertTrue(backend.served().contains("POST /v1/users/register"));
        assertTrue(backend.served().contains("POST /api/main/home_feed"));
        assertNotNull(AppRun.find(main.getWindow().getDecorView(), "City council approves new riverside park"));
    }

    @Test
    public void failedRegisterShowsRetryDialog() throws Exception {
        // With register switched off the launcher never gets past its request, so it stays the
        // only screen; this run gets 8 s where the others get 6 s.
        backend.setRegisterEnabled(false);

        List<Activity> screens = AppRun.run(Duration.ofSeconds(8));

        assertEquals(1, screens.size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The expected text is resolved through the launcher, so it comes from the same resources
        // the dialog used.
        assertEquals(screens.get(0).getString(R.string.pleaseRestart),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tappingFeedTitleOpensArticle() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));

        View title = AppRun.find(screens.get(screens.size() - 1).getWindow().getDecorView(),
                "City council approves new riverside park");
        assertNotNull(title);
        title.performClick();

        // The click does not create the next screen; the intent is taken from the shadow
        // application's queue of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), next.getComponent().getClassName());
    }
}
