package helpers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class Schedulers {

    public static final Consumer<Throwable> LOG_ERROR = Functions.ERROR_CONSUMER;
    public static final Consumer<Throwable> ON_ERROR = Functions.ERROR_CONSUMER;
    public static final Action EMPTY_TASK = Functions.EMPTY_ACTION;
    public static final Action EMPTY_ACTION = Functions.EMPTY_ACTION;
    public static final Consumer<Object> EMPTY_CONSUMER = Functions.emptyConsumer();

    private Schedulers() {
    }
}
