/*
 * Wires ad plugins and per-slot settings into the app's ad managers. The constructor builds an
 * AdConfigFetcher that turns load toggles into AdLoadSwitch pause state and sends requests as JSON
 * posts. It then creates the manager singletons and lets each plugin load and register itself.
 * Finally it copies each slot's app id and key into all three managers. registerAd sorts a plugin
 * into registries by the interfaces it implements.
 */
package app.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.talriria.app.AdCallbackWrapper;

import java.util.HashMap;
import java.util.Map;

import ad.marker.TypeMarker;
import ad.placement.AdRegistry;
import ad.placement.AppAdManager;
import ad.config.AdConfig;
import ad.adapter.AdapterAdFactory;
import adstate.AdLoadSwitch;
import app.ads.callback.LoadCallback;
import app.ads.core.AdLoaderBridge;
import app.ads.manager.InterstitialAdManager;
import app.ads.manager.AdSourceNames;
import app.adloader.RewardedVideoManager;
import app.advert.base.AdFactory;
import app.advert.loader.AdLoader;
import app.api.RequestParams;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import net.melvirex.probe.ProtoMessage;

public class SdkManager {

    /**
     * getInstance throws until this is set.
     */
    public static SdkManager instance;
    public SdkListener listener;

    public AdLoaderBridge adApi;

    public SdkManager(ProtoMessage[] register, final AppConfig[] slots,
                      Application application,
                      SdkListener sdkListener,
                      String appId,
                      String appKey
    ) {

        adApi = new AdConfigFetcher(this) {
            @Override
            public void setLoadEnabled(boolean enabled) {
                // Enabled maps to not paused, so setLoadEnabled(false) pauses loading.
                AdLoadSwitch.getInstance().setPaused(!enabled);
            }

            @Override
            public <T> CancelableCall request(String api, Map<String, Object> params, LoadCallback<T>
                    loadCallback, Class<T> responseType, String... pathes) {

                // load data
                TypeMarker<T> typeMarker = new TypeMarker<T>() {
                };

                RequestParams requestParams = new RequestParams(api);
                // Copies every request parameter into the request body; a null params map throws
                // here.
                for (Map.Entry<String, Object> p : params.entrySet()) {
                    requestParams.params.put(p.getKey(), p.getValue());
                }

                // Reads the listener field when the request is made, so requests made after
                // construction see the listener assigned below.
                AdCallbackWrapper callbackAdapter = new AdCallbackWrapper(listener, loadCallback);
                return HttpClient.post(requestParams.url, requestParams.toJson().toString(),
                        new GsonResponseParser<T>(responseType, pathes),
                        callbackAdapter);
            }
        };

        listener = sdkListener;

        // The app and rewarded managers are created only once and kept across constructions, while
        // the interstitial manager is replaced each time. All three must exist before the
        // registration and slot loops below call their getInstance.
        if (AppAdManager.instance == null) {
            AppAdManager.instance = new AppAdManager(application, adApi, appId);
        }

        if (RewardedVideoManager.instance == null) {
            RewardedVideoManager.instance = new RewardedVideoManager(application, adApi, appId, appKey);
        }

        InterstitialAdManager.instance = new InterstitialAdManager(application, adApi, appId);

        // apps register
        for (final ProtoMessage proto : register) {

            // registerAd is reached through the handler's register callback, which the plugin
            // invokes from load.
            proto.load(application, new AdInitHandler() {
                @Override
                public void register() {
                    proto.getName();
                    SdkManager.this.registerAd(proto);
                }
            }, new AdConfig() {
            });
        }

        for (AppConfig slot : slots) {
            if (slot == null || TextUtils.isEmpty(slot.slotId)) continue;
            // One map per slot is shared by all three managers, so editing it through one manager
            // changes it for the others.
            HashMap<String, String> config = new HashMap<>();
            config.put("app_id", slot.appId);
            config.put("app_key", slot.appKey);
            AppAdManager.getInstance().placementConfigs.put(slot.slotId, config);
            RewardedVideoManager.getInstance().extras.put(slot.slotId, config);
            InterstitialAdManager.getInstance().placementParams.put(slot.slotId, config);
        }

    }

    public static SdkManager getInstance() {
        // Fails fast with a RuntimeException rather than returning null.
        if (instance == null) throw new RuntimeException("SdkAdManager need init");
        return instance;
    }

    private void registerAd(ProtoMessage marker) {
        // Each check is independent, so a plugin implementing several interfaces lands in several
        // registries under the same name.
        if (marker instanceof ad.base.AdFactory) {
            InterstitialAdManager.getInstance();
            String name = marker.getName();
            AdSourceNames.managers.put(name, (ad.base.AdFactory) marker);
        }

        if (marker instanceof AdLoader) {
            AppAdManager manager = AppAdManager.getInstance();
            String name = marker.getName();
            AdRegistry.factories.put(name, (AdLoader) marker);
            // Each loader name gets an adapter factory in the app manager's pools, built from the
            // loader name and fixed settings.
            AdapterAdFactory sourceConfig = new AdapterAdFactory(manager.application, name, "", 3, 3600);
            manager.pools.put(name, sourceConfig);
        }

        if (marker instanceof AdFactory) {
            RewardedVideoManager.getInstance();
            String name = marker.getName();
            ad.factory.AdFactory.loaders.put(name, (AdFactory) marker);
        }

    }

}
