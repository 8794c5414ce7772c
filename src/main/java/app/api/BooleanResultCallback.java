package app.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.callback.ResultCallback;

/**
 * Passes on the boolean stored in the response under the key's string form.
 */
public class BooleanResultCallback implements ResultCallback {

    public final long key;
    public final ResultCallback delegate;

    public BooleanResultCallback(long Long, ResultCallback callback) {
        key = Long;
        delegate = callback;
    }

    @Override
    public void onError(int code, String message) {
        delegate.onError(code, message);
    }

    /**
     * The response must be a JSON object. The key is looked up as its decimal string, so 42 is
     * looked up as "42". If the key is missing, this ends with onComplete and onSuccess is never
     * called.
     */
    @Override
    public void onSuccess(Object response) {
        JsonObject root = ((JsonElement) response).getAsJsonObject();
        String str = String.valueOf(key);
        if (root.has(str)) {
            boolean authorized = root.get(str).getAsBoolean();
            delegate.onSuccess(authorized);
        } else {
            delegate.onComplete();
        }
    }

    @Override
    public void onComplete() {
        delegate.onComplete();
    }
}
