package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.mbridge.msdk.out.VideoHandler;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.talriria.app.ui.webview.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.api.Ad;
import ad.core.StatsManager;
import ad.support.FenreRiaManager;
import app.ad.loader.MediationAd;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import app.adloader.GroupAd;
import app.adloader.MediationProvider;
import app.adloader.PlacementAd;
import app.adloader.RewardedVideoManager;
import app.advert.base.AdCallback;
import app.ads.manager.InterstitialAdManager;
import interstitial.InterstitialLoader;
import rewardedvideo.RewardedVideoLoader;

import app.prefs.Preferences;
import backend.LocalBackend;
import backend.SdkRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app ad SDK and the mediation core, run from the app's start against the back-end
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private LocalBackend backend;

    /**
     * The SDK and the mediation managers keep themselves in statics: each test's app starts them
     * as a new process would.
     */
    @BeforeClass
    public static void resetSdk() {
        FenreRiaManager sdk = FenreRiaManager.InstanceHolder.INSTANCE;
        sdk.application = null;
        sdk.adLoader = null;
        sdk.initialized = false;
        sdk.pendingCallbacks.clear();
        StatsManager.instance = null;
        RewardedVideoManager.instance = null;
        MediationInterstitialManager.instance = null;
        InterstitialLoader.instance = null;
        RewardedVideoLoader.instance = null;
    }

    @Before
    public void startBackend() throws Exception {
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
        AppRun.openEventLog();
        backend = new LocalBackend(0).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        resetSdk();
    }

    /** Idles the main looper while the SDK's own threads work, until the condition holds or 10 s pass. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void sdkInitAppliesConfigAndUploadsStatsWhenAppGoesToBackground() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        assertTrue(backend.served().contains("GET /api/ig/sdk/init"));

        // The user leaves the app: the SDK moves its stored events to the upload and sends them to
        // the easylog address that the init config named, signed with its secret.
        // (The launcher, finished on a device by now, is stopped with it.)
        for (Activity screen : screens) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(screen);
        }
        waitFor(() -> !SdkRoutes.uploaded(backend).isEmpty());

        assertTrue(backend.served().contains("POST /api/ig/sdk/easylog"));
        JsonObject init = SdkRoutes.uploaded(backend).get(0);
        assertEquals("sdkInitialization", init.get("event").getAsString());
        // The uid the init reply gave this device.
        assertEquals("sdk5001", init.get("uid").getAsString());
        assertTrue(init.get("data").getAsString().contains("\"success\":true"));
    }

    @Test
    public void mediationPlacementsFromTheReplacementAreTriedInPriceOrder() throws Exception {
        AppRun.run(Duration.ofSeconds(6));

        // sdk_ads.json lists the sources cheapest-first for rewarded video and interstitial; the
        // placement loaders built at start hold them highest price first.
        MediationProvider rewarded = (MediationProvider) RewardedVideoManager.getInstance().getProvider("mediation");
        PlacementAd placement = (PlacementAd) rewarded.loaders.get("reward_video");
        assertEquals(Arrays.asList("pangle", "max", "mintegral"), sources(placement.placementItem));
        PlacementAdLoader interstitial = MediationInterstitialManager.getInstance().ads.get("interstitial");
        assertEquals(Arrays.asList("max", "mintegral"), sources(interstitial.placement));

        // Fetched again, the same placements keep their loaders and the ads these hold.
        RewardedVideoManager.getInstance().loadPlacements(true);
        InterstitialAdManager.getInstance().loadInterstitial(true);
        waitFor(() -> rewarded.pendingRequest == null && MediationInterstitialManager.getInstance().adLoader == null);
        assertSame(placement, rewarded.loaders.get("reward_video"));
        assertSame(interstitial, MediationInterstitialManager.getInstance().ads.get("interstitial"));

        // Fetched when the placements held differ, the loaders are rebuilt and the ad that the old one
        // was still loading is destroyed with it.
        VideoHandler.PENDING_UNITS.add("mtg_inter_1");
        try {
            MediationInterstitialManager.getInstance().loadAd("interstitial");
            MediationAd old = interstitial.placementAd;
            MediationInterstitialManager.getInstance().placements = new XbPlacementItem[0];
            InterstitialAdManager.getInstance().loadInterstitial(true);
            waitFor(() -> MediationInterstitialManager.getInstance().adLoader == null);
            assertNotSame(interstitial, MediationInterstitialManager.getInstance().ads.get("interstitial"));
            assertTrue(old.loader.cancelled);
        } finally {
            VideoHandler.PENDING_UNITS.clear();
        }
    }

    @Test
    public void waterfallFallsPastANoFillToTheNextSourceThatFills() throws Exception {
        // Mintegral has an ad for the cheapest rewarded source; MAX has none.
        VideoHandler.FILLED_UNITS.add("mtg_reward_1");
        try {
            AppRun.run(Duration.ofSeconds(6));
        } finally {
            VideoHandler.FILLED_UNITS.clear();
        }

        MediationProvider rewarded = (MediationProvider) RewardedVideoManager.getInstance().getProvider("mediation");
        GroupAd group = (GroupAd) ((PlacementAd) rewarded.loaders.get("reward_video")).ad;
        assertTrue(group.isLoaded());
        assertEquals("mintegral", group.groupItem.getSource());
        // Pangle (highest price) answers no fill, or has no ad at all while its SDK first starts;
        // then MAX answered no fill.
        List<String> tried = new ArrayList<>();
        for (AdSdkLogGroupInfoItem attempt : group.getLogGroups()) {
            tried.add(attempt.getAd().getSource() + ":" + attempt.getResult().isSuccess());
        }
        tried.remove("pangle:false");
        assertEquals(Arrays.asList("max:false", "mintegral:true"), tried);
        // The ready ad goes to the server as the rewarded video's sdk_cache.
        assertEquals("mintegral", RewardedVideoManager.getInstance().buildCache().getSdkGroup()[0].getSource());
        assertTrue(backend.served().contains("POST /advert/rewarded_video"));

        // Watched to its end and closed, the ad tells of its reward once.
        int[] rewards = {0};
        RewardedVideoManager.getInstance().addListener("mediation", "reward_video", new AdCallback() {
            public void onError(int code, String msg) {}
            public void onFill(Ad info) {}
            public void onExpire(Ad info) {}
            public void onShow(Ad info) {}
            public void onClick(Ad info) {}
            public void onClose(Ad info) {
                rewards[0]++;
            }
        });
        group.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards[0]);
    }

    @Test
    public void expiredInterstitialIsDroppedAndLoadedAfreshWhenAPageAsksAgain() throws Exception {
        // Mintegral has an interstitial for its unit; MAX (the higher price) has none.
        VideoHandler.FILLED_UNITS.add("mtg_inter_1");
        try {
            CustomWebView page = pageAskingForInterstitial();
            PlacementAdLoader placement = MediationInterstitialManager.getInstance().ads.get("interstitial");
            MediationAd first = placement.placementAd;
            assertTrue(first.isLoaded());
            assertEquals("mintegral", first.groupItem.getSource());
            // The app then asks the SSP with the ready ad as its sdk_cache.
            waitFor(() -> !InterstitialLoader.getInstance().loading);

            // Past the source's cache_valid_time the ad is expired; the next ask drops it and the
            // waterfall loads a new one.
            // The ads' times are the wall clock's: the test waits past the 3 s the source is valid.
            Thread.sleep(3100);
            assertTrue(first.isExpired());
            AppRun.jsbridge(page, "xblocal", IS_CACHED_INTERSTITIAL);
            assertNull(first.delegate);
            assertNotSame(first, placement.placementAd);
            assertTrue(placement.placementAd.isLoaded());
        } finally {
            VideoHandler.FILLED_UNITS.clear();
        }
    }

    @Test
    public void loadWithoutAnswerTimesOutAfterFiveMinutesAndIsLoadedAfresh() throws Exception {
        // MAX has no fill; Mintegral's network does not answer the interstitial's load.
        VideoHandler.PENDING_UNITS.add("mtg_inter_1");
        try {
            CustomWebView page = pageAskingForInterstitial();
            PlacementAdLoader placement = MediationInterstitialManager.getInstance().ads.get("interstitial");
            MediationAd first = placement.placementAd;
            assertFalse(first.isLoaded());

            // Within five minutes the pending load is kept.
            placement.createTime -= 299_000;
            AppRun.jsbridge(page, "xblocal", IS_CACHED_INTERSTITIAL);
            assertSame(first, placement.placementAd);

            // The load's times are the wall clock's: its start is moved back past the five
            // minutes. The next ask reports the timeout (5000) and starts a new load.
            placement.createTime -= 2_000;
            AppRun.jsbridge(page, "xblocal", IS_CACHED_INTERSTITIAL);
            assertNotSame(first, placement.placementAd);
            waitFor(() -> timeoutsLogged() > 0);
            assertEquals(1, timeoutsLogged());
        } finally {
            VideoHandler.PENDING_UNITS.clear();
        }
    }

    private static final String IS_CACHED_INTERSTITIAL = "{\"method\":\"isCachedInterstitial\",\"params\":{},\"callback\":\"show\"}";

    /**
     * The app runs to its main screen, where its own page asks whether an interstitial is ready:
     * the mediation loads one.
     */
    private static CustomWebView pageAskingForInterstitial() throws Exception {
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        CustomWebView page = AppRun.openBridgePage(screens.get(screens.size() - 1)).mCommonWebView;
        AppRun.jsbridge(page, "xblocal", IS_CACHED_INTERSTITIAL);
        return page;
    }

    /** How many ad loads the app's event log reports as timed out. */
    private static int timeoutsLogged() {
        int count = 0;
        try {
            for (JsonObject event : AppRun.eventLog()) {
                if ("ssp_advert_load".equals(event.get("event").getAsString())
                        && event.getAsJsonObject("data").getAsJsonObject("result").get("error").getAsInt() == 5000) {
                    count++;
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return count;
    }

    private static List<String> sources(XbPlacementItem placement) {
        List<String> sources = new ArrayList<>();
        for (AllianceItem item : placement.getSdkGroup()) {
            sources.add(item.getSource());
        }
        return sources;
    }
}
