/*
 * Wraps a library RequestCall so callers can cancel it; cancel does nothing when no call was set.
 */
package app.config;

import com.zhy.http.okhttp.request.RequestCall;

public class CancelableCall {

    public RequestCall requestCall;

    public CancelableCall(RequestCall call) {
        this.requestCall = call;
    }

    public void cancel() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
