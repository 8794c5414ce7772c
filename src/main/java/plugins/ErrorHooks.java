package plugins;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Error hook for RxJava chains: errors that cannot be delivered go to RxJavaPlugins.
 */
public final class ErrorHooks {

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    private ErrorHooks() {
    }
}
