package functions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class DefaultCallbacks {

    public static final Action DEFAULT_ON_COMPLETE = Functions.EMPTY_ACTION;
    public static final Consumer<Object> DEFAULT_ON_SUBSCRIBE = Functions.emptyConsumer();

    private DefaultCallbacks() {
    }
}
