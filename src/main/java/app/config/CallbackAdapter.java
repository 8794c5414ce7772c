/*
 * Adapts the HTTP library's string callback to a ResultCallback. A failed call passes its id and
 * the exception message to onError. A response body is cast to String and handed unparsed to
 * onSuccess. Both forward only when a callback was given.
 */
package app.config;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import app.callback.ResultCallback;

public class CallbackAdapter extends StringCallback {

    public final ResultCallback callback;

    public CallbackAdapter(CancelableCall call, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (callback != null) {
            callback.onError(id, e.getMessage());
        }
    }

    @Override
    public void onResponse(Object o, int id) {
        String response = (String) o;
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
