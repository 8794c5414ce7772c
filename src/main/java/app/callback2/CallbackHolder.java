package app.callback2;

import androidx.annotation.Nullable;

public class CallbackHolder {
    /**
     * Receives a result, which may be null.
     */
    public interface ResultCallback {
        void onResult(@Nullable CallbackHolder callbackHolder);
    }
}
