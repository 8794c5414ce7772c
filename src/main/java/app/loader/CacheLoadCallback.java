/*
 * Handles the result of a load started against the ad pool. Either outcome reports an error to the
 * request's listener if one is still attached. A successful load becomes code 4001 when the entry
 * has both a payload and a url, and 4000 otherwise. It then frees the loader's single network slot
 * and schedules the next dispatch.
 */
package app.loader;

import android.text.TextUtils;

import com.fenreria.sdk.AdSlot;

import java.util.Objects;

import ad.core.Endpoint;
import ad.support.ErrorInfo;
import ad.support.NetworkUtils;

public class CacheLoadCallback implements AdLoadListener {
    public final VideoAdLoader loader;
    public final RequestQueue.Request2 request;

    public CacheLoadCallback(VideoAdLoader loader, RequestQueue.Request2 request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void onAdLoaded(AdCacheEntry info) {
        String logTag = loader.logTag;
        AdLoadListener listener = request.listener;

        // The listener is null once cancelLoad has detached it, so a cancelled request gets no
        // callback but still releases its slot.
        if (listener != null) {
            AdSlot ad = info.ad;
            String payload = ad != null ? ad.payload : null;
            String url = info.getUrl();

            ApiError error;
            if (!TextUtils.isEmpty(payload) && !TextUtils.isEmpty(url)) {
                error = new ApiError(4001, "No avaliable cache");
            } else {
                for (Endpoint endpoint : loader.adPool.items) {
                    Objects.requireNonNull(endpoint);
                }
                error = new ApiError(4000, "No avaliable cache");
            }
            listener.onAdError(error);
        }

        // dispatchNetwork starts nothing while networkRunning is non-empty, so this removal is
        // what lets the next request run.
        loader.networkRunning.remove(request);
        loader.scheduleNetworkDispatch();
    }

    @Override
    public void onAdError(ErrorInfo error) {
        String logTag = loader.logTag;
        NetworkUtils.log(logTag, "loadAd by cache, onAdLoadFailure: " + error);
        if (request.listener != null) {
            request.listener.onAdError(error);
        }

        loader.networkRunning.remove(request);
        loader.scheduleNetworkDispatch();
    }
}
