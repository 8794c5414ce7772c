package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.mbridge.msdk.out.VideoHandler;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.app.ui.webview.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.core.StatsManager;
import ad.support.FenreRiaManager;
import app.ad.loader.MediationAd;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import app.adloader.GroupAd;
import app.adloader.MediationProvider;
import app.adloader.PlacementAd;
import app.adloader.RewardedVideoManager;
import interstitial.InterstitialLoader;
import rewardedvideo.RewardedVideoLoader;

import app.prefs.Preferences;
import app.user.AccountHelper;
import app.util.AppUtils2;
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
    }

    @Test
    public void expiredInterstitialIsDroppedAndLoadedAfreshWhenAPageAsksAgain() throws Exception {
        // Mintegral has an interstitial for its unit; MAX (the higher price) has none.
        VideoHandler.FILLED_UNITS.add("mtg_inter_1");
        try {
            List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
            // An in-app page asks whether an interstitial is ready: the mediation loads one.
            CustomWebView page = openPage(screens.get(screens.size() - 1));
            askBridge(page, "{\"method\":\"isCachedInterstitial\",\"params\":{},\"callback\":\"show\"}");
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
            askBridge(page, "{\"method\":\"isCachedInterstitial\",\"params\":{},\"callback\":\"show\"}");
            assertNull(first.delegate);
            assertNotSame(first, placement.placementAd);
            assertTrue(placement.placementAd.isLoaded());
        } finally {
            VideoHandler.FILLED_UNITS.clear();
        }
    }

    /** Opens the app's own bridge page in its web screen, as a link in the app does. */
    private static CustomWebView openPage(Activity main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils2.openUrl(main, "", "https://h5" + AccountHelper.getHttpDomain2() + "/web/bridge.html", false);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CommonWebActivity.class, next).setup().get().mCommonWebView;
    }

    /** Hands the page's message to the app's bridge, as the page's script does. */
    private static void askBridge(CustomWebView page, String message) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("xblocal");
        Method jsbridge = bridge.getClass().getMethod("jsbridge", String.class);
        jsbridge.setAccessible(true);
        jsbridge.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sources(XbPlacementItem placement) {
        List<String> sources = new ArrayList<>();
        for (AllianceItem item : placement.getSdkGroup()) {
            sources.add(item.getSource());
        }
        return sources;
    }
}
