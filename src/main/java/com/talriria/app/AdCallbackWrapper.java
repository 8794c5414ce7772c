package com.talriria.app;

import app.callback.ResultCallback;
import app.sdk.SdkListener;
import app.ads.callback.LoadCallback;

/**
 * Forwards every callback unchanged to the callback of the request (SdkManager's loadCallback).
 */
public class AdCallbackWrapper implements ResultCallback<Object> {

    public final LoadCallback delegate;

    /**
     * The application argument is not kept; only the delegate is stored.
     */
    public AdCallbackWrapper(SdkListener application, LoadCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int code, String errorMessage) {
        delegate.onError(code, errorMessage);
    }

    @Override
    public void onSuccess(Object o) {
        delegate.onSuccess(o);
    }

    @Override
    public void onComplete() {
        // LoadCallback has no completion callback.
    }
}
