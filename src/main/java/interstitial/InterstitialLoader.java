/*
 * Keeps one shared interstitial advert, fetched from an ssp endpoint. Before that fetch it can
 * first run a mediation load, so that a description of the mediation cache is sent along. load
 * drops a stale advert, then does one of three things: it posts at once when forced, posts the
 * cache InterstitialAdManager already has, or registers listener and starts a mediation load whose
 * onAdLoaded2 posts later. The HTTP callback stores an ssp or sdk result in advert and clears
 * loading. For an ssp result it also records loadTime and prefetches the video, cover and first
 * image if they are not yet cached. All state sits in public fields of the singleton.
 */
package interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.InterstitialAdObject;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ad.api.Ad;
import ad.base.ExtendedAdListener;
import app.ads.manager.InterstitialAdManager;
import app.callback.ResultCallback;
import download.cache.AdImageCache;
import http.HttpClient;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import app.config.GsonResponseParser;
import app.api.RequestParams;
import app.sdk.SdkManager;
import app.user.AccountHelper;
import cache.video.VideoCache;

/**
 * default placement loader for interstitial ad
 */
public class InterstitialLoader {

    /**
     * Created on the first getInstance call and shared by every caller.
     */
    public static InterstitialLoader instance;
    /**
     * Set by requestAd and cleared by each of the HTTP callbacks; while it is true, load returns
     * early, so a second HTTP request is not started meanwhile.
     */
    public boolean loading;
    public String adType;
    /**
     * The ssp or sdk advert ready for use; null tells load to fetch one, and reload resets it to
     * null.
     */
    public AdvertBean advert;
    /**
     * Wall-clock milliseconds when an ssp advert was stored, compared against 3,000,000 ms in
     * refreshIfExpired.
     */
    public long loadTime;
    public Context context;

    /**
     * Calls getInstance on SdkManager and InterstitialAdManager without using the results, then
     * takes the mediation default placement. It falls back to "interstitial" when that placement
     * is null or empty.
     */
    public InterstitialLoader(){
        SdkManager.getInstance();
        InterstitialAdManager.getInstance();
        adType = MediationInterstitialManager.getInstance().defaultPlacement;
        if(TextUtils.isEmpty(adType))
            adType = "interstitial";
        context = MyApplication.getInstance();
    }

    /**
     * Returns the shared loader, building it on the first call.
     */
    public static InterstitialLoader getInstance(){
        if(instance == null){
            instance = new InterstitialLoader();
        }
        return  instance;
    }

    /**
     * Calls reload for a stale advert and keeps it otherwise. An ssp advert is stale once more
     * than 3,000,000 ms have passed: loaded at t, it is kept at t+3,000,000 and reloaded at
     * t+3,000,001. An sdk advert is stale when no mediation loader matches its sdk cache or that
     * loader lacks a valid ad. Adverts of any other type are left alone.
     */
    public final void refreshIfExpired(){
        if(advert == null)
            return;
        if("ssp".equals(advert.getType())){
            // ssp adverts are dropped 50 minutes after loading
            boolean expired = (System.currentTimeMillis() - loadTime) > 3000 * 1000;
            if(expired)
                reload();
        }else if("sdk".equals(advert.getType())){
            // An advert typed "sdk" must be an AllianceAdvert, or this cast throws
            // ClassCastException.
            AllianceAdvert.Alliance alliance = ((AllianceAdvert) advert).getAlliance();
            SdkManager.getInstance();
            InterstitialAdManager.getInstance();
            PlacementAdLoader task = MediationInterstitialManager.getInstance().findAd(alliance.getSdkCache());
            boolean valid = task != null && task.hasValidAd();
            if(!valid)
                reload();
        }
    }

    /**
     * Clears advert so the next load fetches again. It also unregisters listener, so a pending
     * mediation load no longer leads to requestAd. It starts no load itself.
     */
    public void reload(){
        advert = null;
        SdkManager.getInstance();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.removeListener(adType,listener);
    }

    /**
     * refreshIfExpired runs first, so an expired advert is already null by the check below. If a
     * valid advert remains, or a request is in flight, nothing happens.
     */
    public void load(boolean force){
        refreshIfExpired();
        if(advert != null)
            return;

        if(loading)
            return;

        if(force){
            // Forced loads skip mediation and post an empty sdk_cache.
            requestAd(null);
        }else {
            SdkManager.getInstance();
            InterstitialAdManager manager = InterstitialAdManager.getInstance();
            AdSdkCache cache = manager.buildCache();
            // With no cache yet, the post waits for listener: onAdLoaded2 posts the built cache,
            // and most onAdError codes post an empty one.
            if(cache == null) {
                manager.addListener(adType, listener);
                MediationInterstitialManager.getInstance().loadAd(adType);
            }else{
                requestAd(cache);
            }
        }
    }

    /**
     * Sets loading, then serialises cache with lower-case underscore field names, or uses an empty
     * string when cache is null. It posts source=self and sdk_cache to the interstitial endpoint.
     * advert is filled later, asynchronously, in the callback.
     */
    public final void requestAd(AdSdkCache cache){

        loading = true;
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        String sdkCache = cache == null ? "" : gson.toJson(cache);

        ResultCallback<AdvertBean> callback = new ResultCallback<AdvertBean>() {
            @Override
            public void onSuccess(AdvertBean result) {
                // A null result or a type other than ssp or sdk leaves advert as it was, but
                // loading is still cleared below.
                if(result != null){
                    if("ssp".equals(result.getType())){
                        // An ssp result is kept only when its ad object is an
                        // InterstitialAdObject; any other object means the result is ignored.
                        if(result.getAdObject() != null && result.getAdObject() instanceof InterstitialAdObject){
                            advert = result;
                            loadTime = System.currentTimeMillis();

                            InterstitialAdObject object = (InterstitialAdObject) advert.getAdObject();
                            AdAsset.Video video = object.getVideo();
                            AdAsset.Images images = object.getImages();
                            VideoCache cacheObj = VideoCache.getInstance(MyApplication.getInstance());
                            // Each asset is downloaded only when its url is non-empty and
                            // VideoCache has no file for it. Only the video download passes an
                            // InterstitialCallback; the cover and image downloads pass null.
                            if(video != null && !TextUtils.isEmpty(video.getUrl()) && cacheObj.getCachedFile(video.getUrl()) == null){
                                AdImageCache.getInstance().load(context,(SspAdvertBean) result,new InterstitialCallback(InterstitialLoader.this));
                            }
                            if(video != null && !TextUtils.isEmpty(video.getCover()) && cacheObj.getCachedFile(video.getCover()) == null){
                                AdImageCache.getInstance().loadUrl(context,(SspAdvertBean) result, video.getCover(),null);
                            }
                            // Only the first entry of the images array is prefetched.
                            if(images != null && !TextUtils.isEmpty(images.getImages()[0].getUrl()) && cacheObj.getCachedFile(images.getImages()[0].getUrl()) == null){
                                AdImageCache.getInstance().loadUrl(context,(SspAdvertBean) result, images.getImages()[0].getUrl(),null);
                            }
                        }

                    }else if("sdk".equals(result.getType())){
                        // An sdk result is stored without checks; refreshIfExpired later tests it
                        // against the mediation loader.
                        advert = result;
                    }
                }
                // onError and onComplete clear loading too, so whichever of them the client calls
                // ends the request.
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
        String url = "https://"+ AccountHelper.getSspHost2()+ "/advert/interstitial";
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
     * Registered under adType only while a mediation load is pending; each path that acts removes
     * it before calling requestAd.
     */
    public ExtendedAdListener listener = new ExtendedAdListener() {
        @Override
        public void onAdLoadFailed2(Ad loader, int innerCode, String msg) {

        }

        @Override
        public void onAdLoaded2(Ad loader) {
            SdkManager.getInstance();
            InterstitialAdManager manager = InterstitialAdManager.getInstance();
            AdSdkCache cache =InterstitialAdManager.getInstance().buildCache();
            manager.removeListener(adType,listener);
            requestAd(cache);
        }

        @Override
        public void onAdShown(Ad loader) {

        }

        @Override
        public void onAdDismissed(Ad loader) {

        }

        @Override
        public void onAdClicked2(Ad loader) {

        }

        @Override
        public void onAdError(Ad loader, int innerCode, String msg) {
            // Codes 5000 and 5001 leave the listener registered and post nothing. Any other code
            // unregisters it and posts with an empty sdk_cache.
            if(innerCode != 5000&&innerCode != 5001){
                SdkManager.getInstance();
                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                manager.removeListener(adType,listener);
                requestAd(null);
            }
        }
        @Override
        public void onAdRewarded(Ad loader) {
        }
    };

}
