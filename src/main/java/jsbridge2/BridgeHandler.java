package jsbridge2;

import app.util.CalendarHelper;

/**
 * Holds what a bridge call hands on to helpers that answer it later.
 */
public class BridgeHandler {

    /**
     * The calendar callback of one JS request; the result is answered through the request's own
     * callback.
     */
    public static class RequestCallback implements CalendarHelper.Callback2 {
        public final JsRequest request;

        public RequestCallback(JsRequest request) {
            this.request = request;
        }
    }
}
