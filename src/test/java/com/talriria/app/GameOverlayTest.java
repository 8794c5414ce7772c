package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talriria.app.ui.details.ContentDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.fenreria.ui.FenreriaManager;
import app.prefs.Preferences;
import backend.LocalBackend;
import backend.WebRoutes;

/**
 * The article "game" overlays of the server's game group, run from the app against the back-end
 * replacement: the gift box (group "a") and the parachute (group "b") fall in once their icon,
 * served by the back end, is loaded; a tap opens the game. Native graphics, so that the icon's
 * bitmap decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverlayTest {

    private LocalBackend backend;
    private ActivityController<ContentDetailsActivity> article;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend(0).start();
        FenreriaManager.instance = null;
    }

    @After
    public void stopBackend() {
        Preferences.instance = null;
        FenreriaManager.instance = null;
        backend.stop();
    }

    @Test
    public void giftBoxOfGroupAFallsInAndItsTapOpensGame() throws Exception {
        overlayOfGroup("a").performClick();
        assertOpensGame();
    }

    @Test
    public void parachuteOfGroupBFallsInTwiceADayAndItsTapOpensGame() throws Exception {
        overlayOfGroup("b").performClick();
        assertOpensGame();
        // Back from the game, the reader reads on: the day's second parachute, then none.
        article.pause().resume();
        shownOverlay().performClick();
        article.pause().resume();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertNull(FenreriaManager.getInstance().view);
    }

    /** The start path with the server's game group, then an article opened from the feed and read. */
    private SimpleDraweeView overlayOfGroup(String group) throws Exception {
        WebRoutes.setGameGroup(backend, group);
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        View root = screens.get(screens.size() - 1).getWindow().getDecorView();
        RecyclerView feed = root.findViewById(R.id.content_recycler_view);
        View title;
        while ((title = AppRun.find(root, "City council")) == null && feed.canScrollVertically(1)) {
            feed.scrollBy(0, feed.getHeight() / 2);
        }
        title.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        article = Robolectric.buildActivity(ContentDetailsActivity.class, next)
                .create().start().postCreate(null).resume().visible();
        settle();
        return shownOverlay();
    }

    /** 40 s of reading on the article: its overlay shows once its icon is loaded from the back end. */
    private SimpleDraweeView shownOverlay() throws InterruptedException {
        // 40 s of reading today: group "a" asks for its gift box after 15 s, "b" its parachute at the end.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        View overlay = FenreriaManager.getInstance().view;
        assertNotNull(overlay);
        assertEquals(article.get().findViewById(android.R.id.content), overlay.getParent());
        for (int i = 0; i < 50 && !overlay.hasOnClickListeners(); i++) {
            settle();
        }
        assertTrue(backend.served().contains("GET /img/game_icon.png"));
        assertTrue(overlay.hasOnClickListeners());
        return (SimpleDraweeView) overlay;
    }

    private void assertOpensGame() throws InterruptedException {
        settle();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://ig.backend.test/pages/game.html", game.getStringExtra("extra.web.link"));
        assertNull(FenreriaManager.getInstance().view);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
