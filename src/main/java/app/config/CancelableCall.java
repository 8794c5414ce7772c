package app.config;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * Lets callers cancel a request. A null call makes cancel a no-op.
 */
public class CancelableCall {

    public RequestCall call;

    public CancelableCall(RequestCall call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
