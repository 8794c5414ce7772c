package callbacks;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class Schedulers {

    public static final Consumer<Throwable> ERROR_CONSUMER = Functions.ERROR_CONSUMER;
    public static final Action COMPLETE_ACTION = Functions.EMPTY_ACTION;
    public static final Consumer<Object> SUBSCRIBE_ACTION = Functions.emptyConsumer();

    private Schedulers() {
    }
}
