package com.talriria.app;

import app.callback.ResultCallback;
import ad.marker.TypeMarker;
import app.sdk.SdkListener;
import app.sdk.SdkManager$1$1;

/**
 * Forwards every callback unchanged to the callback held by the wrapped SdkManager$1$1.
 */
public class AdCallbackWrapper implements ResultCallback<Object> {

    public final TypeMarker delegate;

    /**
     * The application argument is not kept; only the delegate is stored.
     */
    public AdCallbackWrapper(SdkListener application, TypeMarker delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int code, String errorMessage) {
        // The delegate must be an SdkManager$1$1, or each callback throws ClassCastException.
        SdkManager$1$1 sdkListener = (SdkManager$1$1) delegate;
        sdkListener.val$callback.onError(code, errorMessage);
    }

    @Override
    public void onLoaded(Object o) {
        SdkManager$1$1 sdkListener = (SdkManager$1$1) delegate;
        sdkListener.val$callback.onLoaded(o);
    }

    @Override
    public void onComplete() {
        SdkManager$1$1 sdkListener = (SdkManager$1$1) delegate;
        sdkListener.val$callback.onComplete();
    }
}
