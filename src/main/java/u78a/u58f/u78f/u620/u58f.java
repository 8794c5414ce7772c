package u78a.u58f.u78f.u620;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Default subscribe callbacks: error, complete and subscribe handlers that do nothing more.
 */
public class u58f {

    public static final Consumer<Throwable> ނ = Functions.ERROR_CONSUMER;
    public static final Action ހ = Functions.EMPTY_ACTION;
    public static final Consumer<Object> ށ = Functions.emptyConsumer();
}
