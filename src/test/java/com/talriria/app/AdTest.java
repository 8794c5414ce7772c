package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.talriria.app.advert.interstitial.InterstitialMediationActivity;
import com.talriria.app.advert.interstitial.SspInterstitialImagShowActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.launcher.CountDownView;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.app.ui.webview.CommonWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.cpi.CpiAdManager;
import app.dalsanex.DalsaNexManager;
import app.util.AppUtils2;
import app.prefs.Preferences;
import app.user.AccountHelper;
import backend.AdRoutes;
import backend.LocalBackend;
import cache.video.VideoCache;
import download.cache.AdImageCache;
import interstitial.InterstitialLoader;
import tracker.report.FailedTrackerCache;

/**
 * The app's ads, run from the launcher as the program runs them, against the back-end
 * replacement's ad server (backend.AdRoutes).
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private LocalBackend backend;
    private AdRoutes ads;

    @Before
    public void startBackend() throws Exception {
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
        // A new install: the ad caches and managers the app keeps in statics start empty.
        VideoCache.instance = null;
        AdImageCache.instance = null;
        FailedTrackerCache.instance = null;
        DalsaNexManager.instance = null;
        InterstitialLoader.instance = null;
        backend = new LocalBackend(0).start();
        ads = AdRoutes.of(backend);
    }

    @After
    public void stopBackend() {
        // The next test's app opens its own settings store: a new install again.
        Preferences.instance = null;
        backend.stop();
    }

    // J1: the splash ad

    @Test
    public void splashShowsImageAdWithCountDownThenMain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        showWindow(launcher);
        SimpleDraweeView image = null;
        for (int i = 0; i < 20 && image == null; i++) {
            step(100);
            image = splashImage(launcher);
        }
        assertNotNull(image);
        assertTrue(backend.served().contains("POST /advert/splash"));
        assertTrue(backend.served().contains("GET /admedia/splash.png"));
        imageDrawn(image);

        CountDownView countDown = launcher.findViewById(R.id.view_count_down);
        step(1500);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertNull(startedActivity());
        step(4000);

        Intent next = startedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    // J1 click, L4 install ads, L5 install check, L6 tracker kept and retried

    @Test
    public void splashClickStartsInstallCheckAndKeepsFailedTracker() throws Exception {
        ads.setTrackersDown(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        showWindow(launcher);
        SimpleDraweeView image = null;
        for (int i = 0; i < 20 && image == null; i++) {
            step(100);
            image = splashImage(launcher);
        }
        imageDrawn(image);
        step(1200);

        image.performClick();
        step(500);
        assertTrue(backend.served().contains("GET /tracker/click"));
        assertEquals(0, ads.count("click"));
        assertEquals(1, FailedTrackerCache.getInstance().failedUrls.size());
        assertEquals("com.example.puzzle", CpiAdManager.getInstance().loadCpiData().get(0).getPkgName());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.puzzle";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        step(5500);
        assertEquals(1, ads.count("install:com.example.puzzle"));

        // The next start of the app sends the tracker it kept.
        ads.setTrackersDown(false);
        FailedTrackerCache.instance = null;
        FailedTrackerCache.getInstance();
        step(500);
        assertEquals(1, ads.count("click"));
        assertTrue(FailedTrackerCache.getInstance().failedUrls.isEmpty());
    }

    @Test
    public void splashWithoutFillGoesToMain() throws Exception {
        ads.setFill(false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        step(4000);

        assertTrue(backend.served().contains("POST /advert/splash"));
        assertNull(splashImage(launcher));
        assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    // H1 an interstitial a page asks for

    @Test
    public void pageShowsCachedSspInterstitialAndItIsReported() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);
        // The networks of the mediation have no interstitial: the loader asks the SSP, as the
        // mediation manager makes it do on their error.
        InterstitialLoader.getInstance().load(true);
        step(1000);
        assertTrue(backend.served().contains("POST /advert/interstitial"));
        assertTrue(backend.served().contains("GET /admedia/interstitial.png"));

        Thread.sleep(510);
        AppUtils2.openUrl(main, "", "https://h5" + AccountHelper.getHttpDomain2() + "/web/bridge.html", false);
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, startedActivity()).setup().get();
        Object bridge = shadowOf(web.mCommonWebView).getJavascriptInterface("xblocal");
        Method jsbridge = bridge.getClass().getMethod("jsbridge", String.class);
        jsbridge.setAccessible(true);
        jsbridge.invoke(bridge,
                "{\"method\":\"showCacheInterstitial\",\"params\":{\"from\":\"page\"},\"callback\":\"show\"}");
        step(100);

        Intent mediationIntent = startedActivity();
        assertEquals(InterstitialMediationActivity.class.getName(), mediationIntent.getComponent().getClassName());
        Activity mediation = Robolectric.buildActivity(InterstitialMediationActivity.class, mediationIntent).setup().get();
        Intent showIntent = startedActivity();
        assertEquals(SspInterstitialImagShowActivity.class.getName(), showIntent.getComponent().getClassName());
        Activity show = Robolectric.buildActivity(SspInterstitialImagShowActivity.class, showIntent).setup().get();
        imageDrawn(show.findViewById(R.id.ad_image), new CloseableStaticBitmap(
                Bitmap.createBitmap(108, 162, Bitmap.Config.ARGB_8888), bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0));
        step(500);
        assertEquals(1, ads.count("imp"));

        show.findViewById(R.id.close_icon).performClick();
        assertTrue(show.isFinishing());
        shadowOf(mediation).receiveResult(showIntent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertTrue(mediation.isFinishing());
        shadowOf(web).receiveResult(mediationIntent, shadowOf(mediation).getResultCode(), shadowOf(mediation).getResultIntent());
        step(100);
        String answer = shadowOf(web.mCommonWebView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:show(") && answer.contains("\"success\":true"));
    }

    // J2 MAX rows in the feed, K1 MAX banner under an article

    @Test
    public void maxRowInFeedAndBannerUnderArticleLoadThroughStandIn() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);
        assertTrue(main instanceof MainActivity);
        View row = find(main.getWindow().getDecorView(), MaxAdView.class);
        assertNotNull(row);
        assertEquals(R.id.max_ad_container, ((View) row.getParent()).getId());

        AppRun.find(main.getWindow().getDecorView(), "City council approves new riverside park").performClick();
        Intent article = startedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), article.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ContentDetailsActivity.class, article).setup().get();
        step(2000);
        View banner = find(details.getWindow().getDecorView(), MaxAdView.class);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
    }

    /** The first view of type under view, or null. */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The splash's image, once the ad's image file is in the cache. */
    private static SimpleDraweeView splashImage(Activity launcher) {
        ViewGroup container = launcher.findViewById(R.id.splash_ad_container);
        if (container == null || container.getChildCount() == 0) {
            return null;
        }
        View image = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        return image instanceof SimpleDraweeView ? (SimpleDraweeView) image : null;
    }

    /** The window shown, as a device does once the activity is visible. */
    private static void showWindow(Activity activity) throws Exception {
        Object root = activity.getWindow().getDecorView().getParent();
        Method show = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
        show.setAccessible(true);
        show.invoke(root, true);
    }

    /**
     * The image drawn: the callback Fresco gives once it has decoded the file (its decoder is a
     * native library that this host has not).
     */
    @SuppressWarnings("unchecked")
    private static void imageDrawn(SimpleDraweeView image) throws Exception {
        imageDrawn(image, null);
    }

    @SuppressWarnings("unchecked")
    private static void imageDrawn(SimpleDraweeView image, Object info) throws Exception {
        AbstractDraweeController<?, ?> controller = (AbstractDraweeController<?, ?>) image.getController();
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener<Object>) listener.invoke(controller)).onFinalImageSet(controller.getId(), info, null);
    }

    private static Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets ms of the app's clock pass, with the replies of real HTTP calls let in. */
    private static void step(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
