package plugins;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Hands a newly assembled observable to RxJava's assembly hook.
 */
public final class Hooks {

    private Hooks() {
    }

    public static <T> Observable<T> wrap(Observable<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }
}
