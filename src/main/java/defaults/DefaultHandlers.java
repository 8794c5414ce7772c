package defaults;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class DefaultHandlers {

    public static final Consumer<Throwable> errorHandler = Functions.ERROR_CONSUMER;
    public static final Action emptyAction = Functions.EMPTY_ACTION;
    public static final Consumer<Object> emptySubscribeHandler = Functions.emptyConsumer();

    private DefaultHandlers() {
    }
}
