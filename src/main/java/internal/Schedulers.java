package internal;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared callbacks for subscribe: RxJava's empty action and consumer and its error consumers.
 */
public class Schedulers {

    public static final Consumer<Object> EMPTY_CONSUMER = Functions.emptyConsumer();
    public static final Consumer<Object> ON_SUBSCRIBE = Functions.emptyConsumer();
    public static final Consumer<Throwable> ERROR_CONSUMER = Functions.ERROR_CONSUMER;
    public static final Action EMPTY_ACTION = Functions.EMPTY_ACTION;
    public static final Action ON_COMPLETE = Functions.EMPTY_ACTION;
}
