// Stand-in for the Facebook SDK's callback of the app settings request: no request reaches the
// network, so it is never handed a response.
package bridge;

public final class RequestCallback {

    public static final RequestCallback INSTANCE = new RequestCallback();

    private RequestCallback() {
    }
}
