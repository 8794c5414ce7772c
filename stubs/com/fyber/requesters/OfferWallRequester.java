// Stand-in for the Fyber offer wall SDK's OfferWallRequester: a request is answered on the main
// thread with the intent of the SDK's OfferWallActivity for the started user, or with an error
// when the SDK was not started.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.ofw.OfferWallActivity;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(final Context context) {
        final String userId = Fyber.getUserId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onRequestError(new RequestError("The SDK was not started"));
                    return;
                }
                Intent intent = new Intent(context, OfferWallActivity.class);
                intent.putExtra(OfferWallActivity.EXTRA_USER_ID, userId);
                callback.onAdAvailable(intent);
            }
        });
    }
}
