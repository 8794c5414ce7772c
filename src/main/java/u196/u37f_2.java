package u196;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Default subscribe callbacks: error, complete and subscribe handlers that do nothing more.
 */
public class u37f_2 {

    public static final Consumer<Throwable> ԫ = Functions.ERROR_CONSUMER;
    public static final Action ԩ = Functions.EMPTY_ACTION;
    public static final Consumer<Object> Ԫ = Functions.emptyConsumer();
}
