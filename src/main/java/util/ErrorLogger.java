package util;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Error callback of a subscription: logs the error.
 */
public class ErrorLogger implements Consumer<Throwable> {

    private static final String TAG = "ErrorLogger";

    @Override
    public void accept(Throwable throwable) {
        Log.e(TAG, "subscription failed", throwable);
    }
}
