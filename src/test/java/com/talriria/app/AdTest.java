package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mbridge.msdk.out.VideoHandler;
import com.talriria.app.advert.interstitial.InterstitialMediationActivity;
import com.talriria.app.advert.interstitial.SspInterstitialImagShowActivity;
import com.talriria.app.advert.rewardedvideo.RewardedVideoActivity;
import com.talriria.app.advert.rewardedvideo.RewardedVideoCacheActivity;
import com.talriria.app.advert.rewardedvideo.SspVideoShowActivity;
import com.talriria.app.statsevent.adevent.RewardedVideoAssetClickEvent;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.launcher.CountDownView;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.app.ui.launcher.LauncherAdVideoView;
import com.talriria.app.ui.webview.CommonWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.cpi.CpiAdManager;
import app.ad.loader.MediationInterstitialManager;
import app.adloader.RewardedVideoManager;
import app.dalsanex.DalsaNexManager;
import app.prefs.Preferences;
import app.user.AccountHelper;
import backend.AdRoutes;
import backend.LocalBackend;
import backend.StatRoutes;
import cache.video.VideoCache;
import download.cache.AdImageCache;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import interstitial.InterstitialLoader;
import rewardedvideo.RewardedVideoLoader;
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
        RewardedVideoLoader.instance = null;
        // The install-ad manager outlives the app: the new app registers its own install receiver.
        CpiAdManager.getInstance().packageReceiver = null;
        // The mediation managers outlive an SdkManager: the new install starts them afresh.
        RewardedVideoManager.instance = null;
        MediationInterstitialManager.instance = null;
        AppRun.openEventLog();
        backend = new LocalBackend(0).start();
        ads = AdRoutes.of(backend);
    }

    @After
    public void stopBackend() {
        // The next test's app opens its own settings store: a new install again.
        Preferences.instance = null;
        RxJavaPlugins.setComputationSchedulerHandler(null);
        backend.stop();
    }

    // the splash ad

    @Test
    public void splashShowsImageAdWithCountDownThenMain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SimpleDraweeView image = splashShown(launcher);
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

        // Left before its count-down shows, the splash waits for the user's return.
        ActivityController<LauncherActivity> again = Robolectric.buildActivity(LauncherActivity.class).setup();
        imageDrawn(splashShown(again.get()));
        again.pause();
        step(7000);
        assertNull(startedActivity());
        again.resume();
        step(6000);
        assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSkipLiesOverTheAdAndOpensMain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        imageDrawn(splashShown(launcher));
        step(1500);
        CountDownView skip = launcher.findViewById(R.id.view_count_down);
        assertTrue(skip.isShown() && skip.getWidth() > 0 && skip.getHeight() > 0);
        assertTrue(skip.getBottom() <= launcher.findViewById(R.id.splash_ad_container).getBottom());
        assertEquals("Skip", skip.labelView.getText().toString());

        skip.performClick();
        Intent next = startedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Back from the background, a skip closes the splash over the screen left open.
        launcher = Robolectric.buildActivity(LauncherActivity.class,
                LauncherActivity.buildIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        imageDrawn(splashShown(launcher));
        step(1500);
        ((CountDownView) launcher.findViewById(R.id.view_count_down)).performClick();
        assertNull(startedActivity());
        assertTrue(launcher.isFinishing());
    }

    // click, install ads, install check, tracker kept and retried

    @Test
    public void splashClickStartsInstallCheckAndKeepsFailedTracker() throws Exception {
        ads.setTrackersDown(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SimpleDraweeView image = splashShown(launcher);
        imageDrawn(image);
        step(1200);

        image.performClick();
        step(500);
        assertTrue(backend.served().contains("GET /tracker/click"));
        assertEquals(0, ads.count("click"));
        assertEquals(1, FailedTrackerCache.getInstance().failedUrls.size());
        assertEquals("com.example.puzzle", CpiAdManager.getInstance().loadCpiData().get(0).getPkgName());

        install("com.example.puzzle");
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

    // the splash ad's video form (style 21)

    @Test
    public void splashVideoPlaysAndItsTapLeadsToMain() throws Exception {
        ads.setStyle("splash", "21");
        playerClip(5000);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        showWindow(launcher.get());
        LauncherAdVideoView video = null;
        for (int i = 0; i < 20 && video == null; i++) {
            step(100);
            video = AppRun.find(launcher.get().findViewById(R.id.splash_ad_container), LauncherAdVideoView.class);
        }
        assertNotNull(video);
        assertTrue(backend.served().contains("GET /admedia/splash.mp4"));
        // The display hands the player its surface.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1080);
        step(500);
        assertTrue(video.mediaPlayer.isPlaying());
        assertNull(startedActivity());

        video.performClick();
        step(500);
        assertEquals(1, ads.count("click"));
        assertNotNull(startedActivity());
        // Back from the ad's page, the launcher goes on to the main screen.
        launcher.pause().resume();
        assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    // the install prompt of an install ad

    @Test
    public void installAfterSplashClickShowsPromptWhoseButtonsWork() throws Exception {
        // With the stat service down the app's events stay in its log.
        StatRoutes.setDown(backend, true);
        String pkg = "com.example.puzzle";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = pkg;
        app.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, app);
        // RxJava's timers, the install poll's among them, run on a clock moved here.
        TestScheduler clock = new TestScheduler();
        for (int button : new int[]{R.id.btn_install, R.id.iv_close}) {
            ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            SimpleDraweeView image = splashShown(launcher.get());
            imageDrawn(image);
            step(1200);
            if (button == R.id.iv_close) {
                RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
            }
            image.performClick();
            step(500);
            if (button == R.id.btn_install) {
                // Back from the ad's page: the main screen fetches the install-ad settings.
                launcher.pause().resume();
                AppRun.open(startedActivity()).onWindowFocusChanged(true);
                step(1000);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            if (button == R.id.btn_install) {
                install(pkg);
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
                step(300);
            } else {
                // No broadcast: the poll, every 5 minutes, prompts only once the app is installed.
                clock.advanceTimeBy(5, TimeUnit.MINUTES);
                step(300);
                assertFalse(CpiAdManager.getInstance().alertDialog.isShowing());
                install(pkg);
                clock.advanceTimeBy(5, TimeUnit.MINUTES);
                step(300);
                assertTrue(CpiAdManager.getInstance().loadCpiData().isEmpty());
            }

            Dialog prompt = CpiAdManager.getInstance().alertDialog;
            assertTrue(prompt.isShowing());
            assertEquals("Puzzle Garden is installed. Open it now?",
                    ((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());
            prompt.findViewById(button).performClick();
            assertFalse(prompt.isShowing());
            Intent opened = startedActivity();
            assertEquals(button == R.id.btn_install ? pkg + ".Main" : null,
                    opened == null ? null : opened.getComponent().getClassName());
            // The user removes the app and meets its ad again (removed as never installed: Robolectric
            // keeps a deleted package uninstalled through a later install).
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
        }
        step(500);
        List<String> logged = new ArrayList<>();
        for (JsonObject event : AppRun.eventLog()) {
            String name = event.get("event").getAsString();
            if (name.equals("cpi_show") || name.equals("cpi_open") || name.equals("cpi_close")) {
                logged.add(name);
            }
        }
        assertEquals(Arrays.asList("cpi_show", "cpi_open", "cpi_show", "cpi_close"), logged);
    }

    /** The device installs the app of package pkg. */
    private static void install(String pkg) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    // an interstitial a page asks for

    @Test
    public void pageShowsCachedSspInterstitialAndItIsReported() throws Exception {
        Activity[] screens = showInterstitial();
        assertTrue(backend.served().contains("POST /advert/interstitial"));
        assertTrue(backend.served().contains("GET /admedia/interstitial.png"));
        assertEquals(1, ads.count("imp"));

        Activity show = screens[2];
        show.findViewById(R.id.close_icon).performClick();
        handBack(show, screens[1]);
        handBack(screens[1], screens[0]);
        step(100);
        String answer = answer((CommonWebActivity) screens[0]);
        assertTrue(answer, answer.startsWith("javascript:show(") && answer.contains("\"success\":true"));
    }

    // one tracker store: a tracker of the interstitial's screen that fails is kept and retried

    @Test
    public void failedInterstitialTrackerIsKeptAndSentAtTheNextStart() throws Exception {
        ads.setTrackersDown(true);
        showInterstitial();
        assertEquals(0, ads.count("imp"));
        assertTrue(FailedTrackerCache.getInstance().failedUrls.toString(),
                FailedTrackerCache.getInstance().failedUrls.get(0).contains("/tracker/imp?impid=interstitial-"));

        ads.setTrackersDown(false);
        FailedTrackerCache.instance = null;
        FailedTrackerCache.getInstance();
        step(500);
        assertEquals(1, ads.count("imp"));
        assertTrue(FailedTrackerCache.getInstance().failedUrls.isEmpty());
    }

    /**
     * The page asks for an interstitial, which the app preloads through the mediation (whose
     * networks have none; their no-fill makes the loader ask the SSP), then shows it: the page,
     * the mediation screen and the SSP image screen, drawn.
     */
    private Activity[] showInterstitial() throws Exception {
        List<Activity> started = AppRun.run(Duration.ofSeconds(6));
        CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
        callBridge(web, IS_CACHED_INTERSTITIAL);
        assertTrue(answer(web), answer(web).contains("\"havecache\":false"));
        step(1000);
        callBridge(web, "{\"method\":\"showCacheInterstitial\",\"params\":{\"from\":\"page\"},\"callback\":\"show\"}");
        Activity mediation = open(InterstitialMediationActivity.class);
        Activity show = open(SspInterstitialImagShowActivity.class);
        imageDrawn(show.findViewById(R.id.ad_image), new CloseableStaticBitmap(
                Bitmap.createBitmap(108, 162, Bitmap.Config.ARGB_8888), bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0));
        step(500);
        return new Activity[]{web, mediation, show};
    }

    // the event log of a mediated ad

    @Test
    public void mediatedInterstitialShownFromThePageIsLoggedWithItsNetwork() throws Exception {
        // Mintegral has an interstitial for its unit (MAX has none): the SSP, told of the ready
        // ad in sdk_cache, answers with it and the mediation screen shows it.
        VideoHandler.FILLED_UNITS.add("mtg_inter_1");
        Activity mediation;
        try {
            List<Activity> started = AppRun.run(Duration.ofSeconds(6));
            CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
            callBridge(web, IS_CACHED_INTERSTITIAL);
            step(1000);
            callBridge(web, "{\"method\":\"showCacheInterstitial\",\"params\":{\"from\":\"page\"},\"callback\":\"show\"}");
            mediation = open(InterstitialMediationActivity.class);
        } finally {
            VideoHandler.FILLED_UNITS.clear();
        }
        // The network's ad was shown, watched and closed.
        assertTrue(mediation.isFinishing());
        assertTrue(shadowOf(mediation).getResultIntent().getBooleanExtra("extra.isshow", false));
        step(500);
        assertEquals(1, ads.count("imp"));

        List<String> logged = new ArrayList<>();
        for (int i = 0; i < 40 && !logged.contains("ssp_advert_close2"); i++) {
            Thread.sleep(50);
            logged = adEventsLogged("mintegral");
        }
        assertEquals(Arrays.asList("ssp_advert_fill2", "ssp_advert_imp2", "ssp_advert_close2"), logged);
    }

    /** The names of the ad events of the app's event log whose ad came from network. */
    private static List<String> adEventsLogged(String network) throws IOException {
        List<String> events = new ArrayList<>();
        for (JsonObject event : AppRun.eventLog()) {
            JsonElement log = event.getAsJsonObject("data").get("log");
            JsonElement ad = log != null && log.isJsonObject() ? log.getAsJsonObject().get("ad") : null;
            if (ad != null && ad.getAsJsonObject().has("info")
                    && network.equals(ad.getAsJsonObject().getAsJsonObject("info").get("source").getAsString())) {
                events.add(event.get("event").getAsString());
            }
        }
        return events;
    }

    private static final String IS_CACHED_INTERSTITIAL = "{\"method\":\"isCachedInterstitial\",\"params\":{},\"callback\":\"show\"}";

    @Test
    public void expiredInterstitialIsNoLongerOfferedToThePage() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        CommonWebActivity web = AppRun.openBridgePage(screens.get(screens.size() - 1));
        String ask = IS_CACHED_INTERSTITIAL;
        // The first ask preloads through the mediation, whose no-fill makes the loader ask the SSP.
        callBridge(web, ask);
        step(1000);
        callBridge(web, ask);
        assertTrue(answer(web), answer(web).contains("\"havecache\":true"));

        // An SSP interstitial is kept for 3000 s of the wall clock, which a test cannot move:
        // the ad is made 3001 s older instead.
        InterstitialLoader.getInstance().loadTime -= 3001_000L;
        callBridge(web, ask);
        assertTrue(answer(web), answer(web).contains("\"havecache\":false"));
    }

    // the ad and install-ad settings

    @Test
    public void startFetchesAdSettingsAndInstallAdPolling() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        // The main screen's window gets the focus, as a device gives it once the screen is up.
        screens.get(screens.size() - 1).onWindowFocusChanged(true);
        step(1000);

        assertTrue(backend.served().contains("POST /xb_sdk_integration"));
        CpiAdManager cpi = CpiAdManager.getInstance();
        assertEquals(1440, cpi.validMinutes);
        assertEquals(5, cpi.pollMinutes);
        assertTrue(cpi.needDialog);
        assertTrue(cpi.needPoll);
    }

    // a rewarded video a page asks for

    @Test
    public void pageRewardedVideoPlaysToItsEndAndTheRewardReachesTheBackend() throws Exception {
        Activity[] screens = openRewardedVideo();
        Activity rewarded = screens[1];
        Activity cache = screens[2];
        SspVideoShowActivity show = (SspVideoShowActivity) screens[3];
        step(500);
        assertTrue(ads.count("imp") > 0);
        assertEquals(1, ads.count("report:video_play_begin"));
        step(8000);
        assertEquals(1, ads.count("report:video_play_finish"));
        assertEquals(1, ads.count("imp"));
        assertEquals(0, ads.count("reward"));

        show.findViewById(R.id.close_icon).performClick();
        handBack(show, cache);
        handBack(cache, rewarded);
        step(500);
        assertEquals(1, ads.count("reward"));
        assertTrue(rewarded.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).getResultCode());
        handBack(rewarded, screens[0]);
        String answer = shadowOf(((CommonWebActivity) screens[0]).mCommonWebView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:show("));
    }

    @Test
    public void rewardedVideoClosedEarlyPaysNoReward() throws Exception {
        Activity[] screens = openRewardedVideo();
        SspVideoShowActivity show = (SspVideoShowActivity) screens[3];
        step(1000);
        assertEquals(View.GONE, show.findViewById(R.id.close_icon).getVisibility());
        step(5000);
        show.findViewById(R.id.close_icon).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.end_tv).performClick();
        handBack(show, screens[2]);
        handBack(screens[2], screens[1]);
        step(500);

        assertEquals(0, ads.count("report:video_play_finish"));
        assertEquals(0, ads.count("reward"));
        assertTrue(screens[1].isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screens[1]).getResultCode());
    }

    @Test
    public void rewardedVideoPlayerEndingWithoutItsResultClosesTheCacheScreen() throws Exception {
        Activity[] screens = openRewardedVideo();
        // The player ends without setting a result, as when the system closes it.
        shadowOf(screens[2]).receiveResult(screens[3].getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(screens[2].isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screens[2]).getResultCode());
    }

    @Test
    public void mediatedRewardedVideoShownFromThePageIsLoggedOnce() throws Exception {
        // Mintegral has a rewarded video for its unit: the SSP, told of it in sdk_cache, answers
        // with it and the cache screen shows it.
        VideoHandler.FILLED_UNITS.add("mtg_reward_1");
        try {
            List<Activity> started = AppRun.run(Duration.ofSeconds(6));
            CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
            step(1000);
            callBridge(web, "{\"method\":\"rewardedVideo2\",\"params\":{\"from\":\"page\"},\"callback\":\"show\"}");
            open(RewardedVideoActivity.class);
            open(RewardedVideoCacheActivity.class);
        } finally {
            VideoHandler.FILLED_UNITS.clear();
        }
        step(500);
        List<String> logged = new ArrayList<>();
        for (int i = 0; i < 40 && !logged.contains("ssp_advert_close2"); i++) {
            Thread.sleep(50);
            logged = adEventsLogged("mintegral");
        }
        assertEquals(logged.toString(), 1, logged.stream().filter("ssp_advert_imp2"::equals).count());
        assertEquals(logged.toString(), 1, logged.stream().filter("ssp_advert_fill2"::equals).count());
    }

    // the interactive rewarded videos (styles 9 to 12): their start, middle and end pop-ups

    @Test
    public void interactiveRewardedVideosShowTheirPopUpsWhoseTapsOpenTheAd() throws Exception {
        ads.setStyle("rewarded_video", "9");
        playerClip(7000);
        List<Activity> started = AppRun.run(Duration.ofSeconds(6));
        CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
        String[] titles = {"Puzzle Garden", "Word Trail", "Tile Town", "Star Chef"};
        for (int style = 9; style <= 12; style++) {
            // The start, then the end of the last video, has the loader fetch an ad of the style.
            for (int i = 0; i < 30 && !backend.served().contains("GET /admedia/reward" + style + ".mp4"); i++) {
                step(100);
            }
            step(300);
            Activity[] screens = showRewardedVideo(web);
            step(500);
            View start = popUp();
            assertEquals(titles[style - 9], text(start, R.id.title_tv));
            tapOpensAd(start.findViewById(style == 9 ? R.id.down_btn_lin_start : R.id.down_btn), "bBannerButton");

            step(style == 9 ? 2000 : 5000);
            View middle = popUp();
            if (style == 9) {
                assertEquals(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER, middle.getTag());
                tapOpensAd(middle.findViewById(R.id.down_btn_lin_start), "fbBannerButton");
            } else if (style == 10) {
                // Style 10 has no middle pop-up.
                assertEquals(start, middle);
            } else {
                assertEquals(titles[style - 9], text(middle, R.id.title_tv));
                tapOpensAd(middle.findViewById(R.id.down_btn), "fbBannerButton");
                // Its close puts the start bar back.
                middle.findViewById(style == 11 ? R.id.type11_mid_close_icon : R.id.type12_mid_close_icon).performClick();
                assertNull(popUp().findViewById(R.id.app_icon));
            }

            // The clip's end (7 s).
            step(style == 9 ? 5000 : 2000);
            View end = popUp();
            assertEquals(titles[style - 9], text(end, style == 10 ? R.id.desc_tv : R.id.title_tv));
            tapOpensAd(end.findViewById(style < 11 ? R.id.down_btn_lin_start : R.id.down_btn), "finishBannerButton");
            // Style 11's end pop-up hides the screen's close and has its own.
            Activity show = screens[3];
            View close = style == 11 ? end.findViewById(R.id.type12_mid_close_icon) : show.findViewById(R.id.close_icon);
            close.performClick();
            handBack(show, screens[2]);
            handBack(screens[2], screens[1]);
            ads.setStyle("rewarded_video", String.valueOf(style + 1));
            // The system destroys the finished cache screen, which has the loader fetch the next ad.
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screens[2]);
            step(500);
            handBack(screens[1], web);
        }
    }

    private static final String IS_CACHED_REWARDED =
            "{\"method\":\"isCachedRewardedVideo\",\"params\":{\"ad_type\":\"fenreria\"},\"callback\":\"show\"}";

    /** The content of the pop-up the video screen shows last. */
    private static View popUp() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps view of a pop-up, which must open the ad's page and report the tap with its area. */
    private void tapOpensAd(View view, String area) throws Exception {
        int reported = StatRoutes.events(backend, "rewardVideoClick").size();
        view.performClick();
        assertNotNull(startedActivity());
        List<JsonObject> clicks = StatRoutes.events(backend, "rewardVideoClick");
        for (int i = 0; i < 40 && clicks.size() == reported; i++) {
            Thread.sleep(50);
            clicks = StatRoutes.events(backend, "rewardVideoClick");
        }
        assertEquals(reported + 1, clicks.size());
        assertEquals(area, log(clicks.get(reported)).get("area").getAsString());
    }

    /** The log of an event the app reported. */
    private static JsonObject log(JsonObject event) {
        return event.getAsJsonObject("data").getAsJsonObject("log");
    }

    @Test
    public void videoAdFeedbackListsItsItemsAndReportsTheOneTapped() throws Exception {
        Activity[] screens = openRewardedVideo();
        Activity show = screens[3];
        step(500);
        assertEquals(View.GONE, show.findViewById(R.id.feedback_bt).getVisibility());
        // The viewer leaves a video before its end: the next one asks for feedback.
        show.findViewById(R.id.close_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.end_tv).performClick();
        handBack(show, screens[2]);
        handBack(screens[2], screens[1]);
        handBack(screens[1], screens[0]);
        // The page shows the video it still has.
        show = showRewardedVideo((CommonWebActivity) screens[0])[3];
        step(500);
        TextView feedback = show.findViewById(R.id.feedback_bt);
        assertTrue(feedback.isShown() && feedback.getWidth() > 0 && feedback.getHeight() > 0);
        assertEquals("Feedback", feedback.getText().toString());
        feedback.performClick();
        step(500);

        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.root);
        assertEquals(3, items.getChildCount());
        assertEquals("Seen too often", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<JsonObject> reported = new ArrayList<>();
        for (int i = 0; i < 40 && reported.isEmpty(); i++) {
            Thread.sleep(50);
            reported = StatRoutes.events(backend, "feedback");
        }
        assertEquals(1, reported.size());
        assertEquals("seen_too_often", log(reported.get(0)).get("identify").getAsString());
        assertEquals("cr-reward", log(reported.get(0)).get("cri").getAsString());
    }

    @Test
    public void interactiveVideoWithoutItsAssetsIsNotShown() throws Exception {
        ads.setStyle("rewarded_video", "9");
        ads.setAssetsLeftOut(true);
        List<Activity> started = AppRun.run(Duration.ofSeconds(6));
        step(1000);
        assertTrue(backend.served().contains("POST /advert/rewarded_video"));
        CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
        callBridge(web, IS_CACHED_REWARDED);
        assertTrue(answer(web), answer(web).contains("\"havecache\":false"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        callBridge(web, "{\"method\":\"rewardedVideo2\",\"params\":{\"from\":\"page\"},\"callback\":\"show\"}");
        Activity rewarded = open(RewardedVideoActivity.class);
        assertTrue(rewarded.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rewarded).getResultCode());
        assertNull(startedActivity());
    }

    // the rewarded video preloaded at start, as a page finds it

    @Test
    public void startPreloadsSspRewardedVideoThatAPageFindsCached() throws Exception {
        List<Activity> started = AppRun.run(Duration.ofSeconds(6));
        step(1000);
        CommonWebActivity web = AppRun.openBridgePage(started.get(started.size() - 1));
        // The SSP's video is in the cache; no network of the mediation has one.
        callBridge(web, "{\"method\":\"isCachedRewardedVideo\",\"params\":{\"ad_type\":\"fenreria\"},\"callback\":\"show\"}");
        assertTrue(answer(web), answer(web).contains("\"havecache\":true"));
        callBridge(web, "{\"method\":\"isCachedRewardedVideo\",\"params\":{\"ad_type\":\"other\"},\"callback\":\"show\"}");
        assertTrue(answer(web), answer(web).contains("\"havecache\":false"));
    }

    /**
     * The app with the SSP's rewarded video in its cache, a page that asks for it with a reward
     * callback, and the screens that open: the page, RewardedVideoActivity, the cache screen and
     * the player, playing.
     */
    private Activity[] openRewardedVideo() throws Exception {
        // The device's player: a clip of 8 s.
        playerClip(8000);
        List<Activity> started = AppRun.run(Duration.ofSeconds(6));
        // The main screen's window gets the focus, as a device gives it: it loads the ad settings.
        started.get(started.size() - 1).onWindowFocusChanged(true);
        // The start preloads the rewarded video through the mediation: its networks have none,
        // and their no-fill makes the loader ask the SSP and download its video.
        step(1000);
        assertTrue(backend.served().contains("POST /advert/rewarded_video"));
        assertTrue(backend.served().contains("GET /admedia/reward.mp4"));
        return showRewardedVideo(AppRun.openBridgePage(started.get(started.size() - 1)));
    }

    /** The device's player plays every video as a clip of ms that starts rendering after 0.1 s. */
    private static void playerClip(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(ms, 0);
            clip.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return clip;
        });
    }

    /** The page web shows the cached rewarded video: the screens as openRewardedVideo's. */
    private static Activity[] showRewardedVideo(CommonWebActivity web) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        callBridge(web, "{\"method\":\"rewardedVideo2\",\"params\":{\"from\":\"page\",\"callback_url\":\"https://rec"
                + AccountHelper.getHttpDomain2() + "/v1/advert/rewardedvideo/rd\",\"callback_info\":\"{\\\"id\\\":\\\"view-1\\\"}\"},\"callback\":\"show\"}");
        Activity rewarded = open(RewardedVideoActivity.class);
        Activity cache = open(RewardedVideoCacheActivity.class);
        SspVideoShowActivity show = (SspVideoShowActivity) open(SspVideoShowActivity.class);
        // The display hands the player its surface.
        show.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return new Activity[]{web, rewarded, cache, show};
    }

    /** Opens the activity the app started last, which must be of type. */
    private static Activity open(Class<? extends Activity> type) {
        Intent intent = startedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of the finished screen to the screen that started it. */
    private static void handBack(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The page's last answer from the app. */
    private static String answer(CommonWebActivity web) {
        return shadowOf(web.mCommonWebView).getLastLoadedUrl();
    }

    /** Hands message to the page's bridge object, as the page's script does. */
    private static void callBridge(CommonWebActivity web, String message) throws Exception {
        // A WebView keeps its page across javascript: loads; the shadow takes them for the page.
        if (web.mCommonWebView.getUrl().startsWith("javascript:")) {
            ReflectionHelpers.setField(shadowOf(web.mCommonWebView), "originalUrl", web.getIntent().getStringExtra(CommonWebActivity.EXTRA_WEB_LINK));
        }
        AppRun.jsbridge(web.mCommonWebView, "xblocal", message);
        step(100);
    }

    // MAX rows in the feed, MAX banner under an article

    @Test
    public void maxRowInFeedAndBannerUnderArticleLoadThroughStandIn() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        Activity main = screens.get(screens.size() - 1);
        assertTrue(main instanceof MainActivity);
        // The user scrolls the feed down to its MAX row.
        View title = AppRun.find(main.getWindow().getDecorView(), "City council approves new riverside park");
        View parent = title;
        while (!(parent instanceof RecyclerView)) {
            parent = (View) parent.getParent();
        }
        RecyclerView feed = (RecyclerView) parent;
        View row = null;
        for (int i = 0; i < feed.getAdapter().getItemCount() && row == null; i++) {
            feed.scrollToPosition(i);
            step(100);
            row = AppRun.find(feed, MaxAdView.class);
        }
        assertNotNull(row);
        assertEquals(R.id.max_ad_container, ((View) row.getParent()).getId());

        feed.scrollToPosition(0);
        step(100);
        AppRun.find(main.getWindow().getDecorView(), "City council approves new riverside park").performClick();
        Intent article = startedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), article.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ContentDetailsActivity.class, article).setup().get();
        step(2000);
        View banner = AppRun.find(details.getWindow().getDecorView(), MaxAdView.class);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        // The banner refreshes: the network loads the next ad into the same view.
        ((MaxAdView) banner).loadAd();
        assertEquals(1, ((ViewGroup) banner.getParent()).getChildCount());
    }

    /** The splash's image, once the launcher's window is shown and the ad's image file is in. */
    private static SimpleDraweeView splashShown(Activity launcher) throws Exception {
        showWindow(launcher);
        SimpleDraweeView image = null;
        for (int i = 0; i < 20 && image == null; i++) {
            step(100);
            image = splashImage(launcher);
        }
        assertNotNull(image);
        return image;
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
