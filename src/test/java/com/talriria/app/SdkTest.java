package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.mbridge.msdk.out.VideoHandler;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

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

import ad.core.StatsManager;
import ad.support.FenreRiaManager;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import app.adloader.GroupAd;
import app.adloader.MediationProvider;
import app.adloader.PlacementAd;
import app.adloader.RewardedVideoManager;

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

    /** The SDK keeps itself in statics: each test's app starts it as a new process would. */
    @BeforeClass
    public static void resetSdk() {
        FenreRiaManager sdk = FenreRiaManager.InstanceHolder.INSTANCE;
        sdk.application = null;
        sdk.adLoader = null;
        sdk.initialized = false;
        sdk.pendingCallbacks.clear();
        StatsManager.instance = null;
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
        PlacementAd placement = (PlacementAd) rewarded.loaders.get("rewarded_video");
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
        GroupAd group = (GroupAd) ((PlacementAd) rewarded.loaders.get("rewarded_video")).ad;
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

    private static List<String> sources(XbPlacementItem placement) {
        List<String> sources = new ArrayList<>();
        for (AllianceItem item : placement.getSdkGroup()) {
            sources.add(item.getSource());
        }
        return sources;
    }
}
