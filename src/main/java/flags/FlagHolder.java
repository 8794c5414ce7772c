package flags;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one switch that can be turned on and off from any thread.
 */
public final class FlagHolder {

    public static final FlagHolder INSTANCE = new FlagHolder();

    public static final AtomicBoolean flag = new AtomicBoolean(false);

    private FlagHolder() {
    }
}
