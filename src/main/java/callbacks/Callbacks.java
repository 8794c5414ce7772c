package callbacks;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Shared subscribe callbacks for RxJava chains: errors go to RxJavaPlugins, the rest do nothing.
 */
public final class Callbacks {

    public static final Consumer<Throwable> IGNORE_ERROR = Functions.emptyConsumer();
    public static final Action EMPTY = Functions.EMPTY_ACTION;
    public static final Consumer<Object> EMPTY_CONSUMER = Functions.emptyConsumer();

    private Callbacks() {
    }
}
