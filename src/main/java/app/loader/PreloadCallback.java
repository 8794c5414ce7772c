/*
 * Callback for requests dispatched with priority 1. On failure it clears the loader's downloading
 * flag, forwards the error to a listener that is still attached, and frees the network slot before
 * scheduling the next dispatch.
 */
package app.loader;

import java.util.List;

import ad.core.DeviceProfile;
import ad.core.Endpoint;
import ad.support.ErrorInfo;
import ad.support.NetworkUtils;

public class PreloadCallback implements LoadMarker {
    public final VideoAdLoader loader;
    public final RequestQueue.Request2 request;

    public PreloadCallback(VideoAdLoader loader, RequestQueue.Request2 request) {
        this.loader = loader;
        this.request = request;
    }

    public void onLoadSuccess(DeviceProfile config, List<Endpoint> ads) {
        String logTag = loader.logTag;
        throw null;
    }

    public void onLoadFailure(ErrorInfo error) {
        String logTag = loader.logTag;
        NetworkUtils.log(logTag, "preload, onAdLoadFailure.");
        loader.downloading = false;

        if (request.listener != null) {
            request.listener.onAdError(error);
        }

        // Without this removal, dispatchNetwork would keep returning early.
        loader.networkRunning.remove(request);
        loader.scheduleNetworkDispatch();
    }
}
