/*
 * Handles a load that went out through preload because the pool was empty. A success is handed on
 * as a download item via handler message 3, and a failure goes to the listener. Both outcomes
 * release the network slot and schedule the next dispatch.
 */
package app.loader;

import android.os.Message;

import ad.support.ErrorInfo;
import ad.support.NetworkUtils;

public class NetworkLoadCallback implements AdLoadListener {
    public final VideoAdLoader loader;
    public final RequestQueue.Request2 request;

    public NetworkLoadCallback(VideoAdLoader loader, RequestQueue.Request2 request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void onAdLoaded(AdCacheEntry info) {
        String logTag = loader.logTag;
        // DownloadCallback later gets this listener; after a cancel it is null, so the download
        // then runs as a background pool fill.
        info.listener = request.listener;
        PendingRequests.PendingItem task = new PendingRequests.PendingItem(info);
        Message msg = new Message();
        msg.what = 3;
        msg.obj = task;
        loader.handler.sendMessage(msg);

        loader.networkRunning.remove(request);
        loader.scheduleNetworkDispatch();
    }

    @Override
    public void onAdError(ErrorInfo error) {
        String logTag = loader.logTag;
        NetworkUtils.log(logTag, "loadAd without cache, onAdLoadFailure: " + error);
        if (request.listener != null) {
            request.listener.onAdError(error);
        }

        loader.networkRunning.remove(request);
        loader.scheduleNetworkDispatch();
    }
}
