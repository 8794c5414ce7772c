/*
 * Keeps one shared rewarded-video advert, fetched from an ssp endpoint, and drives the "mediation"
 * provider's loaders directly. load first drops a stale advert. Then it either posts at once when
 * forced, or posts the cache RewardedVideoManager already has. Failing both, it registers listener
 * and has the provider redispatch a still-valid ad or load one. listener posts to the server from
 * onShow and from most onError codes. The HTTP callback keeps an ssp advert only when it has a
 * video url, starting that video's download if it is uncached, or keeps an sdk advert, and it
 * always clears loading. getAdSource reports what is ready to show and starts a load when nothing
 * is.
 */
package rewardedvideo;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo1AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo2AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo3AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo4AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideoAdObject;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import ad.api.Ad;
import app.advert.base.AdCallback;
import app.adloader.AdLoader;
import app.adloader.AdLoaderManager;
import app.adloader.MediationProvider;
import app.adloader.PlacementAd;
import app.adloader.RewardedVideoManager;
import app.callback.ResultCallback;
import download.cache.AdImageCache;
import http.HttpClient;
import app.config.GsonResponseParser;
import app.api.RequestParams;
import app.sdk.SdkManager;
import app.user.AccountHelper;
import cache.video.VideoCache;

/**
 * default placement loader for rewarded video ad
 */
public class RewardedVideoLoader {

    /**
     * Created on the first getInstance call and shared by every caller.
     */
    public static RewardedVideoLoader instance;
    /**
     * Set by requestAd and cleared by each of the HTTP callbacks; load returns early while it is
     * true.
     */
    public boolean loading;
    /**
     * Placement key for listener registration and the provider's loader lookup.
     */
    public String adType;
    /**
     * Fixed to "mediation" by the constructor; it is used to look up the provider, and onError
     * compares against it.
     */
    public String networkName;
    /**
     * requestAd resets this to null before each request.
     */
    public AdObject adObject;
    /**
     * The ssp or sdk advert ready to show; null makes load and getAdSource fetch again.
     */
    public AdvertBean advert;
    /**
     * Wall-clock milliseconds when an ssp advert was stored; refreshIfExpired compares it against
     * 3,000,000 ms.
     */
    public long loadTime;
    public Context context;

    /**
     * Reads lastPlacement only when the "mediation" provider is a MediationProvider. Otherwise, or
     * when that value is null or empty, the placement is "reward_video".
     */
    public  RewardedVideoLoader(){
        SdkManager.getInstance();
        RewardedVideoManager adManager = RewardedVideoManager.getInstance();
        AdLoaderManager provider = adManager.getProvider("mediation");
        adType = provider instanceof MediationProvider
                ? ((MediationProvider) provider).lastPlacement
                : "";
        if(TextUtils.isEmpty(adType))
            adType = "reward_video";
        networkName = "mediation";
        context = MyApplication.getInstance();
    }

    /**
     * Returns the shared loader, building it on the first call.
     */
    public static RewardedVideoLoader getInstance(){
        if(instance == null){
            instance = new RewardedVideoLoader();
        }
        return  instance;
    }

    /**
     * Drops an ssp advert once more than 3,000,000 ms have passed since loadTime. Exactly
     * 3,000,000 ms still counts as fresh.
     */
    public final void refreshIfExpired(){
        if(advert == null)
            return;
        if("ssp".equals(advert.getType())){
            // ssp adverts are dropped 50 minutes after loading
            boolean expired = (System.currentTimeMillis() - loadTime) > 3000 * 1000;
            if(expired)
                reload();
        }else if(advert instanceof AllianceAdvert){
            AllianceAdvert.Alliance alliance = ((AllianceAdvert) advert).getAlliance();
            SdkManager.getInstance();
            RewardedVideoManager manager = RewardedVideoManager.getInstance();
            PlacementAd task = manager.findPlacement(alliance.getSdkCache());
            boolean valid = task != null && !task.needsNewAd();
            if(!valid)
                reload();
        }
    }

    /**
     * Clears advert and unregisters listener for networkName and adType. A later load starts over;
     * this method starts nothing.
     */
    public void reload(){
        advert = null;
        SdkManager.getInstance();
        RewardedVideoManager manager = RewardedVideoManager.getInstance();
        manager.removeListener(networkName,adType,listener);
    }

    /**
     * Returns null when nothing can be shown yet, starting a non-forced load if there is no
     * advert; "other" for an sdk advert; "fenreria" only once the ssp video is in VideoCache, so null
     * while it is still downloading.
     */
    public String getAdSource(){
        // Runs before any check, so an expired advert is treated as absent.
        refreshIfExpired();
        if(advert == null){
            // The non-forced load goes through mediation first, so a result can only show up on a
            // later call.
            load(false);
            return null;
        }else if("sdk".equals(advert.getType())){
            return "other";
        }else{
            // Each of the five ad object types has its own getVideo and is cast separately. Any
            // other type leaves file null, so the method returns null.
            if(advert.getAdObject() != null){
                VideoCache cache = VideoCache.getInstance(MyApplication.getInstance());
                File file = null;
                if(advert.getAdObject() instanceof RewardedVideo1AdObject){
                    AdAsset.Video video = ((RewardedVideo1AdObject) advert.getAdObject()).getVideo();
                    file = cache.getCachedFile(video.getUrl());
                }else if(advert.getAdObject() instanceof RewardedVideo2AdObject){
                    AdAsset.Video video = ((RewardedVideo2AdObject) advert.getAdObject()).getVideo();
                    file = cache.getCachedFile(video.getUrl());
                }else if(advert.getAdObject() instanceof RewardedVideo3AdObject){
                    AdAsset.Video video = ((RewardedVideo3AdObject) advert.getAdObject()).getVideo();
                    file = cache.getCachedFile(video.getUrl());
                }else if(advert.getAdObject() instanceof RewardedVideo4AdObject){
                    AdAsset.Video video = ((RewardedVideo4AdObject) advert.getAdObject()).getVideo();
                    file = cache.getCachedFile(video.getUrl());
                }else if(advert.getAdObject() instanceof RewardedVideoAdObject){
                    AdAsset.Video video = ((RewardedVideoAdObject) advert.getAdObject()).getVideo();
                    file = cache.getCachedFile(video.getUrl());
                }
                if(file != null)
                    return "fenreria";
                else
                    return null;

            }else{
                return null;
            }
        }
    }

    /**
     * refreshIfExpired runs first, so an expired advert no longer blocks a new load. A valid
     * advert or a request in flight stops it.
     */
    public void load(boolean force){
        refreshIfExpired();
        if(advert != null)
            return;

        if(loading)
            return;

        if(force){
            requestAd(null);
        }else {
            SdkManager.getInstance();
            RewardedVideoManager manager = RewardedVideoManager.getInstance();
            AdSdkCache cache = manager.buildCache();
            if(cache == null) {
                manager.addListener(networkName, adType, listener);
                // Builds and stores the provider when the providers map has none for networkName.
                // If createProvider also returns null, no mediation load starts.
                RewardedVideoManager videoManager = RewardedVideoManager.getInstance();
                AdLoaderManager provider = videoManager.providers.get(networkName);
                if(provider == null){
                    provider = videoManager.createProvider(networkName);
                    if(provider != null)
                        videoManager.providers.put(networkName, provider);
                }
                if(provider != null){
                    AdLoader loader = (AdLoader) provider.loaders.get(adType);
                    if(loader != null){
                        Ad ad = loader.ad;
                        // reuse a loaded ad that has not expired, otherwise load again
                        if(ad != null && ad.isLoaded() && !loader.needsNewAd())
                            provider.dispatchLoaded(adType, loader.ad);
                        else
                            loader.ensureLoaded();
                    }else{
                        // With no loader for the placement yet, the placement is added to the
                        // provider.
                        provider.addPlacement(adType);
                    }
                }
            }else{
                // An existing cache is posted straight away, without waiting on mediation.
                requestAd(cache);
            }
        }
    }

    /**
     * Sets loading and resets adObject. It serialises cache with lower-case underscore field
     * names, or sends an empty string for null, and posts to the rewarded_video endpoint.
     */
    public final void requestAd(AdSdkCache cache){

        loading = true;
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        adObject = null;
        String sdkCache = cache == null ? "" : gson.toJson(cache);

        ResultCallback<AdvertBean> callback = new ResultCallback<AdvertBean>() {
            @Override
            public void onSuccess(AdvertBean result) {
                if(result != null){
                    if("ssp".equals(result.getType())){
                        if(result.getAdObject() != null){
                            VideoCache cacheObj = VideoCache.getInstance(MyApplication.getInstance());
                            AdAsset.Video video = null;
                            // The video comes from whichever of the five RewardedVideo ad object
                            // types the result holds. Any other type leaves video null, so the
                            // advert is not kept.
                            if(result.getAdObject() instanceof RewardedVideoAdObject){
                                video = ((RewardedVideoAdObject) result.getAdObject()).getVideo();
                            }else if(result.getAdObject() instanceof RewardedVideo1AdObject){
                                video = ((RewardedVideo1AdObject) result.getAdObject()).getVideo();
                            }else if(result.getAdObject() instanceof RewardedVideo2AdObject){
                                video = ((RewardedVideo2AdObject) result.getAdObject()).getVideo();
                            }else if(result.getAdObject() instanceof RewardedVideo3AdObject){
                                video = ((RewardedVideo3AdObject) result.getAdObject()).getVideo();
                            }else if(result.getAdObject() instanceof RewardedVideo4AdObject){
                                video = ((RewardedVideo4AdObject) result.getAdObject()).getVideo();
                            }
                            // An ssp advert is kept only when its video url is non-empty. That url
                            // is what getAdSource later looks up in VideoCache.
                            if(video != null && !TextUtils.isEmpty(video.getUrl())){
                                advert = result;
                                loadTime = System.currentTimeMillis();
                                // Download only when VideoCache has no file yet; getAdSource
                                // answers "fenreria" once it has one.
                                if(cacheObj.getCachedFile(video.getUrl()) == null){
                                    AdImageCache.getInstance().load(context,(SspAdvertBean) result,new RewardedVideoCallback(RewardedVideoLoader.this));
                                }
                            }
                        }
                    }else if("sdk".equals(result.getType())){
                        // An sdk result is stored unchecked; refreshIfExpired checks it against
                        // the mediation placement when it is an AllianceAdvert.
                        advert = result;
                    }
                }
                // Runs whatever the result; onError and onComplete also clear loading.
                loading = false;
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        };

        // GsonResponseParser reads the AdvertBean from the response's "data" field.
        String url = "https://"+ AccountHelper.getSspHost2()+ "/advert/rewarded_video";
        RequestParams params = new RequestParams(url);
        params.params.put("source","self");
        params.params.put("sdk_cache",sdkCache);
        String body = params.toJson().toString();
        HttpClient.post(params.url,
                body,
                new GsonResponseParser<AdvertBean>(AdvertBean.class,"data"),
                callback);
    }

    /**
     * Registered only while a mediation load is pending. onError and onShow unregister it before
     * calling requestAd.
     */
    public AdCallback listener = new AdCallback() {
        @Override
        public void onError(int innerCode, String msg) {
            // With networkName "mediation", codes 5000 and 5001 make the condition false, so
            // nothing happens. For example, innerCode 5000 gives false || false. Any other code,
            // or any network name, unregisters the listener and posts with an empty sdk_cache.
            if(!"mediation".equals(networkName)||(innerCode != 5000&&innerCode != 5001)){
                SdkManager.getInstance();
                RewardedVideoManager manager = RewardedVideoManager.getInstance();
                manager.removeListener(networkName,adType,listener);
                requestAd(null);
            }
        }

        @Override
        public void onFill(Ad ad) {

        }

        @Override
        public void onShow(Ad ad) {
            SdkManager.getInstance();
            RewardedVideoManager manager = RewardedVideoManager.getInstance();
            AdSdkCache cache = manager.buildCache();
            manager.removeListener(networkName,adType,listener);
            requestAd(cache);
        }

        @Override
        public void onClick(Ad ad) {

        }

        @Override
        public void onClose(Ad ad) {
        }

        @Override
        public void onExpire(Ad ad) {

        }
    };
}
