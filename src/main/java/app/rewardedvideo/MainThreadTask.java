package app.rewardedvideo;

import android.text.TextUtils;

import com.fenreria.sdk.a;
import com.fenreria.sdk.g;
import com.fenreria.sdk.h;
import com.fenreria.sdk.n;
import com.fenreria.sdk.o;
import com.fenreria.sdk.p;
import com.fenreria.sdk.q;
import com.fenreria.sdk.r;
import com.fenreria.sdk.s;

import java.util.List;

import ad.core.Endpoint;
import ad.core.FileBuffer;
import ad.core.JsonResponseParser;
import ad.core.RequestCallback;
import ad.core.RequestFactory;
import ad.core.RequestParams;

import app.interstitial.AdLoader;
import app.loader.AdCacheEntry;
import app.loader.AdLoadListener;
import app.loader.AdLoaderFactory;
import app.loader.Cancellable;
import app.loader.LoadMarker;
import app.loader.PreloadCallback;

/**
 * Loader factory of the rewarded unit, used by RewardedAdLoaderHolder. It asks the ad server for one
 * rewarded-video slot and hands the loader an entry holding the slot and its video.
 */
public class MainThreadTask implements AdLoaderFactory {

    @Override
    public Cancellable preload(String adUnitId, AdLoadListener loadListener) {
        return requestAd(adUnitId, loadListener);
    }

    /**
     * The pooled endpoints are not used: a fresh slot is requested, as in preload.
     */
    @Override
    public Cancellable loadAll(String adUnitId, List<Endpoint> choices, AdLoadListener loadListener) {
        return requestAd(adUnitId, loadListener);
    }

    /**
     * The rewarded unit keeps no preload list (its profile is all zero, so the loader never asks for
     * one); the request is answered with NOT_FILL.
     */
    @Override
    public Cancellable load(String adUnitId, LoadMarker loadMarker) {
        ((PreloadCallback) loadMarker).onLoadFailure(AdError.NOT_FILL);
        return null;
    }

    /**
     * Built like the native and interstitial requests: source "self" and, when the unit id is a
     * number, "wid".
     */
    public static Cancellable requestAd(String adUnitId, final AdLoadListener loadListener) {
        RequestParams params = new RequestParams("https://apia.fenreria.global/advert/rewarded_video");
        params.params.put("source", "self");
        if (!TextUtils.isEmpty(adUnitId)) {
            try {
                params.params.put("wid", Integer.parseInt(adUnitId));
            } catch (Exception ignored) {
            }
        }

        FileBuffer task = RequestFactory.request(
                params.url,
                params.toJson().toString(),
                new JsonResponseParser<>(a.class, new String[]{"data"}),
                new RequestCallback<a>() {

                    @Override
                    public void onSuccess(a slot) {
                        AdCacheEntry entry = null;
                        if (slot.Ϳ() && slot.މ.ԫ()) {
                            entry = parseAd(slot);
                        }

                        if (entry != null) {
                            loadListener.onAdLoaded(entry);
                        } else {
                            loadListener.onAdError(new AdError(5003, "Data format is not standardized"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, String extra) {
                        AdError error;
                        if (statusCode == -1000) {
                            error = new AdError(5003, "Request Error: " + statusCode);
                        } else if (statusCode > 0) {
                            error = new AdError(statusCode, message);
                        } else {
                            error = new AdError(5005, "Request Error: " + statusCode);
                        }
                        loadListener.onAdError(error);
                    }
                });

        return new AdLoader.RequestHandle(task);
    }

    /**
     * Only the rewarded-video styles with a video give an entry; anything else gives null.
     */
    public static AdCacheEntry parseAd(a slot) {
        h adObject = slot.މ;
        g.u781_2 video = null;
        if (adObject instanceof s) {
            video = ((s) adObject).video;
        } else if (adObject instanceof n) {
            video = ((n) adObject).video;
        } else if (adObject instanceof p) {
            video = ((p) adObject).video;
        } else if (adObject instanceof q) {
            video = ((q) adObject).video;
        } else if (adObject instanceof r) {
            video = ((r) adObject).video;
        } else if (adObject instanceof o) {
            video = ((o) adObject).video;
        }
        return video == null ? null : new AdCacheEntry(slot, video);
    }
}
