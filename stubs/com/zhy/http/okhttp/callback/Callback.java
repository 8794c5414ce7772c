// Stand-in for the okhttputils library's Callback: the hooks a RequestCall drives for one request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * Download progress, on the main thread; progress runs from 0 to 1.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Only 2xx responses are parsed; anything else is passed to onError.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * Runs on OkHttp's thread; the result is handed to onResponse.
     */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);
}
