/*
 * Supplies Mintegral-backed ads to the host ad framework through three factory entry points, and
 * each one produces a different kind of ad. The postId-based createAd yields a reward video,
 * loadAd yields a native ad, and the AllianceItem-based createAd yields an interstitial. Each
 * factory call first starts MBridge SDK initialization while sdkInitialized is still false, then
 * builds the ad at once without waiting for the asynchronous init result. The shared
 * sdkInitialized flag is the only state, and load reports plugin readiness straight back to the
 * marker.
 */
package ad.mintegral;

import android.app.Application;
import android.content.Context;

import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

import ad.config.AdConfig;

import ad.api.Ad;
import ad.api.AdMarker;
import ad.base.AdFactory;
import ad.plugin.AdPlugin;

import app.advert.loader.AdLoader;

import app.sdk.AdInitHandler;

import ad.mintegral.interstitial.MintegralInterstitialAd;
import ad.mintegral.nativead.MintegralNativeAd;
import ad.mintegral.rewardvideo.MintegralRewardVideoAd;

public class MintegralAdProvider extends AdPlugin implements AdFactory, AdLoader, app.advert.base.AdFactory {
    
    /**
     * Set only from the SDK's success callback, which may arrive after the call that started init
     * has returned. Until then, and indefinitely after a failed init, every factory call starts
     * init again.
     */
    public boolean sdkInitialized = false;

    public MintegralAdProvider() {
        super(0);
    }

    @Override
    public String getName() {
        return "mintegral";
    }

    @Override
    public Ad createAd(Context context, String postId, String strategyId, int cacheSeconds, Map<String, String> thirdAdId) {
        // thirdAdId must be non-null, because its app_id and app_key entries feed the SDK
        // configuration map. The ad below is built whether or not init has finished.
        if (!sdkInitialized) {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.init(sdk.getMBConfigurationMap(thirdAdId.get("app_id"), thirdAdId.get("app_key")), context, new SDKInitStatusListener() {
                public void onInitFail(String error) {
                }

                public void onInitSuccess() {
                    sdkInitialized = true;
                }
            });
        }

        Ad ad = new MintegralRewardVideoAd(context, postId, strategyId, cacheSeconds);
        return ad;
    }

    @Override
    public Ad loadAd(Context context, String postId, String strategyId, Map<String, String> thirdAdId) {
        if (!sdkInitialized) {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.init(sdk.getMBConfigurationMap(thirdAdId.get("app_id"), thirdAdId.get("app_key")), context, new SDKInitStatusListener() {
                public void onInitFail(String error) {
                }

                public void onInitSuccess() {
                    sdkInitialized = true;
                }
            });
        }

        Ad ad = new MintegralNativeAd(context, postId, strategyId);
        return ad;
    }

    @Override
    public Ad createAd(Context context, AllianceItem item, Map<String, String> thirdAdId) {
        if (!sdkInitialized) {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.init(sdk.getMBConfigurationMap(thirdAdId.get("app_id"), thirdAdId.get("app_key")), context, new SDKInitStatusListener() {
                public void onInitFail(String error) {
                }

                public void onInitSuccess() {
                    sdkInitialized = true;
                }
            });
        }

        // The item's placement becomes postId and its real placement becomes strategyId, with the
        // cache valid time passed as cacheSeconds.
        Ad ad = new MintegralInterstitialAd(context, item.getPlacement(), item.getPlacementReal(), item.getCacheValidTime());
        return ad;
    }

  
    /**
     * Signals completion immediately without touching the SDK. The marker must be an
     * AdInitHandler, or the cast throws ClassCastException.
     */
    @Override
    public void load(Application appCtx, AdMarker marker, AdConfig config) {
        ((AdInitHandler) marker).onInitComplete();
    }

    static {
        initLogCode = 0;
    }

    public static final int initLogCode;
}
