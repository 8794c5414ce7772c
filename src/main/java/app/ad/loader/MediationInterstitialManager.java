/*
 * Holds the interstitial mediation state: the placement config, one PlacementAdLoader per
 * placement id, and the listeners registered per placement id. The dispatcher is the listener
 * given to each placement loader. It looks up the event's placement id and fans the event out to
 * that placement's listeners in registration order. The first load or error event it sees also
 * triggers InterstitialLoader.load once. findAd matches server cache data against a loader's ready
 * group item, while showPlacement and loadAd act on a loader by placement id.
 */
package app.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.talriria.app.SdkListenerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ad.api.Ad;
import ad.base.ExtendedAdListener;
import app.ads.manager.InterstitialAdManager;
import app.config.CancelableCall;
import app.sdk.AdConfigFetcher;
import interstitial.InterstitialLoader;

/**
 * 广告中介插屏类
 */
public class MediationInterstitialManager {

    /**
     * Created by InterstitialAdManager's constructor; getInstance throws until then.
     */
    public static MediationInterstitialManager instance;

    /**
     * The pending config request. While it is non-null, loadInterstitial starts no new request,
     * and every PlacementLoadCallback outcome clears it.
     */
    public CancelableCall adLoader;

    /**
     * Only PlacementLoadCallback sets this, and only to true, on non-empty config. From then on an
     * unforced loadInterstitial returns early.
     */
    public boolean hasData = false;
    public XbPlacementItem[] placements;

    public Map<String, PlacementAdLoader> ads = new HashMap<>();
    /**
     * These lists outlive loader rebuilds, because PlacementLoadCallback clears ads but never this
     * map.
     */
    public Map<String, List<ExtendedAdListener>> listeners = new HashMap<>();

    public String defaultPlacement = "";
    public Context context;
    /**
     * Cleared by the dispatcher's first onAdLoaded2 or onAdError, so InterstitialLoader.load runs
     * at most once per manager.
     */
    public boolean firstShow = true;

    public MediationInterstitialManager(Context context) {
        this.context = context;
    }

    public static MediationInterstitialManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("MediationInterstitialManager need ini");
        }
        return instance;
    }

    public ExtendedAdListener dispatcher = new ExtendedAdListener() {
        @Override
        public void onAdLoaded2(Ad ad) {
            MediationInterstitialManager instance = MediationInterstitialManager.this;
            List<ExtendedAdListener> listeners = instance.listeners.get(ad.getPlacementId());
            PlacementAdLoader loader = instance.ads.get(ad.getPlacementId());
            // Only the first registered listener hears of the load. Every later one gets onAdError
            // with code 0 and no message, so one loaded ad goes to one listener. Nothing is
            // relayed if the placement has no loader.
            if (listeners != null && loader != null) {
                listeners.toString();
                for (int i = 0; i < listeners.size(); i++) {
                    if (i == 0) {
                        listeners.get(i).onAdLoaded2(ad);
                    } else {
                        listeners.get(i).onAdError(ad, 0, null);
                    }
                }
            }
            // 仅在首次回调时通知加载结果
            if (MediationInterstitialManager.this.firstShow) {
                MediationInterstitialManager.this.firstShow = false;
                Objects.requireNonNull((SdkListenerImpl) ((AdConfigFetcher) InterstitialAdManager
                        .getInstance().adLoader)
                        .outer.listener);
                // The load path passes false and the error path passes true; whichever event
                // arrives first decides the argument.
                InterstitialLoader.getInstance().load(false);
            }
        }

        @Override
        public void onAdLoadFailed2(Ad ad, int errorCode, String errorMessage) {
            // Failure, dismiss, show, click and reward events reach every listener of the
            // placement, unlike a successful load.
            List<ExtendedAdListener> listeners = MediationInterstitialManager.this.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdLoadFailed2(ad, errorCode, errorMessage);
                }
            }
        }

        @Override
        public void onAdDismissed(Ad ad) {
            List<ExtendedAdListener> listeners = MediationInterstitialManager.this.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdDismissed(ad);
                }
            }
        }

        @Override
        public void onAdShown(Ad ad) {
            List<ExtendedAdListener> listeners = MediationInterstitialManager.this.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdShown(ad);
                }
            }
        }

        @Override
        public void onAdClicked2(Ad ad) {
            List<ExtendedAdListener> listeners = MediationInterstitialManager.this.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdClicked2(ad);
                }
            }
        }

        @Override
        public void onAdError(Ad ad, int errorCode, String message) {
            MediationInterstitialManager instance = MediationInterstitialManager.this;
            List<ExtendedAdListener> listeners = instance.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    // Errors also reach every listener, and unlike a load they do not need the
                    // placement to have a loader.
                    listeners.get(i).onAdError(ad, errorCode, message);
                }
            }
            // 仅在首次回调时通知加载结果
            if (MediationInterstitialManager.this.firstShow) {
                MediationInterstitialManager.this.firstShow = false;
                Objects.requireNonNull((SdkListenerImpl) ((AdConfigFetcher) InterstitialAdManager
                        .getInstance().adLoader)
                        .outer.listener);
                InterstitialLoader.getInstance().load(true);
            }
        }

        @Override
        public void onAdRewarded(Ad ad) {
            List<ExtendedAdListener> listeners = MediationInterstitialManager.this.listeners.get(ad.getPlacementId());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdRewarded(ad);
                }
            }
        }
    };

    /**
     * 找到serviceCache中对应的广告
     * <b>
     * 只有serviceCache中的某个广告item与已就绪的广告匹配时才返回
     * </b>
     *
     * @param serviceCache 广告的缓存服务器数据
     * @return 匹配的广告加载器, 没有则为null
     */
    public PlacementAdLoader findAd(AdSdkCache serviceCache) {
        // Example: the cache names placement P with groups [A, B]. If P's loader is ready with B,
        // equals matches and the loader is returned; if it is ready with C, the result is null. A
        // missing loader, or one with nothing ready, also gives null.
        PlacementAdLoader placementAdLoader = ads.get(serviceCache.getXbPlacement());
        if (placementAdLoader != null && placementAdLoader.getReadyGroupItem() != null) {
            AdSdkGroupItem match = placementAdLoader.getReadyGroupItem();
            AdSdkGroupItem[] cached = serviceCache.getSdkGroup();
            for (AdSdkGroupItem item : cached) {
                if (item.equals(match)) {
                    return placementAdLoader;
                }
            }
        }
        return null;
    }

    public boolean showPlacement(String placement) {
        // An empty or unknown placement reports false without touching any loader.
        if (TextUtils.isEmpty(placement) || !ads.containsKey(placement)) {
            return false;
        }
        // A known placement's loader is reset and true is returned; this method shows no ad
        // itself.
        ads.get(placement).reset();
        return true;
    }

    /**
     * Starts loading the named placement's loader; an unknown placement loads nothing.
     */
    public void loadAd(String placement) {
        PlacementAdLoader loader = ads.get(placement);
        if (loader != null) {
            loader.loadAd();
        }
    }
}
