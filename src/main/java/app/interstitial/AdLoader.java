/*
 * Sends ad network requests and turns their asynchronous results into listener callbacks. load
 * sends a preload request keyed by an optional numeric widget id and reports to a loadMarker that
 * must also be a PreloadCallback. preload and loadAll fetch an ad slot through
 * BrowserPrefs.requestAd and accept it only when it is valid, comes from the "ssp" source and
 * parseAd yields an entry; otherwise they report an AdError. Every method returns a RequestHandle
 * so the caller can cancel the running task, and all three failure callbacks map status codes to
 * AdError the same way.
 */
package app.interstitial;

import android.text.TextUtils;

import com.fenreria.sdk.AdObject2;
import com.fenreria.sdk.AdSlot2;
import com.fenreria.sdk.InterstitialAdObject2;

import java.util.List;

import ad.core.Endpoint;
import ad.core.FileBuffer;
import ad.core.JsonResponseParser;
import ad.core.Marker;
import ad.core.RequestCallback;
import ad.core.RequestFactory;
import ad.core.RequestParams;

import app.loader.AdCacheEntry;
import app.loader.AdLoaderFactory;
import app.loader.AdLoadListener;
import app.loader.Cancellable;
import app.loader.LoadMarker;
import app.loader.PreloadCallback;

import app.rewardedvideo.AdError;

import api.BrowserPrefs;

public class AdLoader implements AdLoaderFactory {

    @Override
    public Cancellable load(String widgetId, final LoadMarker loadMarker) {
        // Both branches cast loadMarker to PreloadCallback, so a loadMarker that does not
        // implement it fails with ClassCastException when the response arrives.
        RequestCallback callback = new RequestCallback() {

            @Override
            public void onSuccess(Object dr) {
                Marker marker = (Marker) dr;

                ((PreloadCallback) loadMarker).onLoadSuccess(null, null);
                throw null;
            }

            @Override
            public void onFailure(int statusCode, String message, String extra) {
                AdError error = null;

                // Maps transport failures to errors: -1000 becomes 5003, a positive code such as
                // 404 is passed through with the server message, and zero or any other negative
                // value, for example -1, becomes 5005 with the text "Request Error: -1".
                if (statusCode == -1000) {
                    error = new AdError(5003, "Request Error: " + statusCode);
                } else if (statusCode > 0) {
                    error = new AdError(statusCode, message);
                } else {
                    error = new AdError(5005, "Request Error: " + statusCode);
                }

                ((PreloadCallback) loadMarker).onLoadFailure(error);
            }
        };

        RequestParams requestParams = new RequestParams("https://api.ads.example/advert/preload");

        // The wid parameter is optional: an empty widgetId, or one that is not an integer such as
        // "abc", sends the request without it, because the parse exception is swallowed.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                int wid = Integer.parseInt(widgetId);
                requestParams.params.put("wid", wid);
            } catch (Exception ex) {
                // ignore
            }
        }

        // Sends the URL and flattened parameters; the JSON body is parsed into a Marker before
        // onSuccess receives it.
        FileBuffer task = RequestFactory.requestWithParams(
                requestParams.url,
                requestParams.toStringMap(),
                new JsonResponseParser<>(Marker.class),
                callback);

        return new RequestHandle(task);
    }

    @Override
    public Cancellable preload(String adUnitId, final AdLoadListener loadListener) {

        FileBuffer task = BrowserPrefs.requestAd(
                adUnitId,
                new RequestCallback() {

                    @Override
                    public void onSuccess(Object dr) {
                        AdSlot2 adUnit = (AdSlot2) dr;

                        AdError error = null;
                        AdCacheEntry entry = null;

                        // Three checks run in order and any failure yields the same 5003 error:
                        // the slot must report itself valid, its source must equal "ssp" (a null
                        // source fails too, since equals is called on the literal), and parseAd
                        // must find a video or image payload.
                        if (!adUnit.isValid()) {
                            error = new AdError(5003,
                                    "Data format is not standardized");
                        } else {
                            if ("ssp".equals(adUnit.source)) {
                                entry = parseAd(adUnit);
                                if (entry == null) {
                                    error = new AdError(
                                            5003,
                                            "Data format is not standardized");
                                }
                            } else {
                                error = new AdError(5003,
                                        "Data format is not standardized");
                            }
                        }

                        // Exactly one listener method fires per response: onAdLoaded with a
                        // non-null entry, or onAdError.
                        if (error == null) {
                            loadListener.onAdLoaded(entry);
                        } else {
                            loadListener.onAdError(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, String extra) {
                        AdError error = null;

                        // Same code mapping as in load: -1000 to 5003, positive codes kept,
                        // everything else to 5005.
                        if (statusCode == -1000) {
                            error = new AdError(5003,
                                    "Request Error: " + statusCode);
                        } else if (statusCode > 0) {
                            error = new AdError(statusCode, message);
                        } else {
                            error = new AdError(5005,
                                    "Request Error: " + statusCode);
                        }

                        loadListener.onAdError(error);
                    }
                }
        );

        return new RequestHandle(task);
    }


    @Override
    public Cancellable loadAll(String adUnitId, final List<Endpoint> choices, final AdLoadListener loadListener) {

        FileBuffer task = BrowserPrefs.requestAd(
                adUnitId,
                new RequestCallback() {

                    @Override
                    public void onSuccess(Object dr) {
                        AdSlot2 adUnit = (AdSlot2) dr;

                        AdError error = null;
                        AdCacheEntry entry = null;

                        // Same validation and listener rules as preload.
                        if (!adUnit.isValid()) {
                            error = new AdError(5003,
                                    "Data format is not standardized");
                        } else {
                            if ("ssp".equals(adUnit.source)) {
                                entry = parseAd(adUnit);
                                if (entry == null) {
                                    error = new AdError(
                                            5003,
                                            "Data format is not standardized");
                                }
                            } else {
                                error = new AdError(5003,
                                        "Data format is not standardized");
                            }
                        }

                        if (error == null) {
                            loadListener.onAdLoaded(entry);
                        } else {
                            loadListener.onAdError(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, String extra) {
                        AdError error = null;

                        if (statusCode == -1000) {
                            error = new AdError(5003,
                                    "Request Error: " + statusCode);
                        } else if (statusCode > 0) {
                            error = new AdError(statusCode, message);
                        } else {
                            error = new AdError(5005,
                                    "Request Error: " + statusCode);
                        }

                        loadListener.onAdError(error);
                    }
                }
        );

        return new RequestHandle(task);
    }

    /**
     * Adapts the request task to Cancellable; cancel disposes the underlying FileBuffer task, and
     * the handle holds no other state.
     */
    public static class RequestHandle implements Cancellable {
        public final FileBuffer task;

        public RequestHandle(FileBuffer task) {
            this.task = task;
        }

        @Override
        public void cancel() {
            task.dispose();
        }
    }


    /**
     * Builds a cache entry only for interstitial payloads and prefers video over images: a slot
     * with both gets a video entry, while one with neither, or with a non-interstitial ad object,
     * returns null, which callers turn into a 5003 error.
     */
    public static AdCacheEntry parseAd(AdSlot2 adUnit) {
        AdObject2 adData = adUnit.adObject;

        AdCacheEntry adCacheEntry = null;

        if (adData instanceof InterstitialAdObject2) {
            InterstitialAdObject2 interstitial = (InterstitialAdObject2) adData;

            if (interstitial.getVideo() != null) {
                adCacheEntry = new AdCacheEntry(adUnit, interstitial.getVideo());
            } else if (interstitial.getImages() != null) {
                adCacheEntry = new AdCacheEntry(adUnit, interstitial.getImages());
            }
        }

        return adCacheEntry;
    }
}
