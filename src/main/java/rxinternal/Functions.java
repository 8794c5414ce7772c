package rxinternal;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Shared callbacks for subscribe: RxJava's empty action and consumer and its error consumers.
 */
public class Functions {

    public static final Consumer<Throwable> ԫ = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
    public static final Action ԩ = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
    public static final Consumer<Object> Ԫ = io.reactivex.internal.functions.Functions.emptyConsumer();
}
