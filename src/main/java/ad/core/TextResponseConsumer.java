/*
 * Success consumer that RequestFactory.requestWithParams wires in. A status of exactly 200 sends
 * the body to dispatchResponse; any other status goes to handleFailure with no throwable.
 */
package ad.core;

public final class TextResponseConsumer implements io.reactivex.functions.Consumer {
    public final ApiResponseDispatcher handler;

    public TextResponseConsumer(ApiResponseDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void accept(Object obj) {
        HttpClient.Response2 response = (HttpClient.Response2) obj;
        if (response.code == 200) {
            String responseBody = (String) response.body;
            handler.dispatchResponse(responseBody);
        } else {
            handler.handleFailure(response, null);
        }
    }
}
