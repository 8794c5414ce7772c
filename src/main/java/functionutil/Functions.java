package functionutil;

import io.reactivex.functions.Consumer;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class Functions {

    public static final Consumer<Object> EMPTY_CONSUMER = io.reactivex.internal.functions.Functions.emptyConsumer();

    private Functions() {
    }
}
