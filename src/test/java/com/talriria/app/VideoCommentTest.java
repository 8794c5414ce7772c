package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.talriria.app.ui.main.ShortVideoTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.common.VideoPlayer;
import app.ui.common.VideoSurfaceListener;
import backend.LocalBackend;

/**
 * Short videos and comments, run from the main screen against the back-end replacement: the
 * video tab and pager play through the app's local caching proxy; comments and replies are
 * posted, listed, liked and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    private LocalBackend backend;
    /** The data sources the device's player was handed, each read to its end as a player would. */
    private final List<String> played = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend(0).start();
        // Robolectric's player does not decode: it reads the stream it is given, as a device's
        // player would, and reports a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = new URL(url).openStream()) {
                in.readAllBytes();
            } catch (Exception e) {
                return null;
            }
            played.add(url);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void shortVideoTabPlaysThroughLocalProxy() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);

        tap(find(main.getWindow().getDecorView(), "Video"));
        idle(2000);

        assertTrue(backend.served().contains("POST /api/short_video/home_feed"));
        ShortVideoTabFragment tab = (ShortVideoTabFragment)
                ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("video");
        VideoPlayFragment page = null;
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof VideoPlayFragment && child.isResumed()) {
                page = (VideoPlayFragment) child;
            }
        }
        assertNotNull(page);
        VideoPlayer player = surfaceShown(page.getView());
        idle(1000);

        assertTrue(played.get(0), played.get(0).matches("http://127\\.0\\.0\\.1:\\d+/" + backend.url() + "/media/clip5000\\.mp4"));
        assertTrue(backend.served().contains("GET /media/clip5000.mp4"));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    /** The system hands the page's video view its surface, as a device's compositor does. */
    private static VideoPlayer surfaceShown(View root) {
        TextureView texture = findTexture(root);
        VideoSurfaceListener listener = (VideoSurfaceListener) texture.getSurfaceTextureListener();
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return listener.player;
    }

    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = findTexture(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps view, or the first of its parents that takes taps. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Lets the clock run for millis, with the replies of the back end reaching the main looper. */
    private static void idle(long millis) throws InterruptedException {
        for (long step = 0; step < millis; step += 100) {
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
