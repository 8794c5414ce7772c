/*
 * Turns the outcome of a native ad request into state on the owning NativeAdInstance. onSuccess
 * runs three format checks. When they pass and the owner is still loading with no session, it
 * installs a new AdSession, stops the timeout, notifies the load listener, posts the impression
 * and starts caching the main asset. Failed checks and onFailure both hand an AdError to the
 * owner's ResultListener.onError.
 */
package ads.nativead;

import android.content.Context;
import android.webkit.URLUtil;

import com.fenreria.sdk.a;
import com.fenreria.sdk.h;
import com.fenreria.sdk.j;
import com.fenreria.sdk.k;
import com.fenreria.sdk.l;

import ad.core.AdCacheManager;
import ad.core.RequestCallback;
import ad.support.FenreRiaManager;

/**
 * 数据加载结果处理
 */
public final class AdPresenter implements RequestCallback {

    public final NetworkUtil listener;

    public AdPresenter(NetworkUtil listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        a ad = (a) response;
        AdError error = null;
        boolean isValid;
        // The do-while(false) lets each failed check set the same 4001 error and break to one
        // reporting point.
        do {
            if (!ad.Ϳ()) {
                error = new AdError(4001, "Data format is not standardized");
                break;
            }

            if (!"ssp".equals(ad.ԭ)) {
                error = new AdError(4001, "Data format is not standardized");
                break;
            }

            h adObject = ad.މ;
            // instanceof is false for null, and the short-circuit in the next test keeps ԫ from
            // being called on a null or other-typed object.
            isValid = adObject instanceof j
                    || adObject instanceof l
                    || adObject instanceof k;

            if (!isValid || !adObject.ԫ()) {
                error = new AdError(4001, "Data format is not standardized");
                break;
            }
        } while (false);

        if (error == null) {
            AdSession result = new AdSession(ad);
            NativeAdInstance owner = ((NativeAdInstance.ResultListener) listener).owner;
            // A response that arrives after a session was set, or after loading ended through a
            // timeout or an earlier error, is dropped with no callback.
            if (owner.hasItem()) {
                return;
            }

            if (!owner.loading) {
                return;
            }

            owner.loading = false;
            owner.cancelTimeout();

            // pendingRequest is cleared before release so that the buffer that just delivered this
            // response is not disposed.
            owner.pendingRequest = null;
            owner.session = result;
            result.eventSink = owner.loadListener;

            FenreRiaManager instance = FenreRiaManager.InstanceHolder.INSTANCE;
            instance.pendingCallbacks.remove(owner.initCallback);

            // With the new session in place, release detaches cacheListener from the new asset URL
            // before the download below is given that listener.
            owner.release();

            // 1.2loaded callback
            if (owner.loadListener != null) {
                owner.loadListener.onAdLoaded(owner);
            }

            // 1.3 start impression
            if (owner.adView != null) {
                owner.adView.post(new MainThreadTask(owner, 0));
            }

            // 1.4开始缓存广告资源图片
            Context context = instance.getContext();
            String url = owner.getAssetUrl();
            if (URLUtil.isNetworkUrl(url)) {
                AdCacheManager.getInstance().download(context, url, owner.cacheListener);
            }
        } else {
            ((NativeAdInstance.ResultListener) listener).onError(error);
        }
    }

    @Override
    public void onFailure(int errorCode, String responseBody, String url) {
        AdError error;
        // -1000 gives 4001 with "Request Error: -1000"; a positive code such as 404 keeps its code
        // and the body; 0 or another negative, e.g. -1, gives 5005.
        if (errorCode == -1000) {
            error = new AdError(4001, "Request Error: " + errorCode);
        } else if (errorCode > 0) {
            error = new AdError(errorCode, responseBody);
        } else {
            error = new AdError(5005, "Request Error: " + errorCode);
        }

        ((NativeAdInstance.ResultListener) listener).onError(error);
    }
}
