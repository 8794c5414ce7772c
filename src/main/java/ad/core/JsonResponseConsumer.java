/*
 * Success consumer for a request. A response with status exactly 200 has its body sent to
 * dispatchResponse. Any other status, including other 2xx codes, goes to handleFailure with no
 * throwable.
 */
package ad.core;

public final class JsonResponseConsumer implements io.reactivex.functions.Consumer {
    public final ApiResponseDispatcher handler;

    public JsonResponseConsumer(ApiResponseDispatcher handler) {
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
