package app.guard;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shields start-up code: an object whose code has thrown once is marked disabled and skipped after.
 */
public final class ErrorGuard {

    private static final Set<Object> DISABLED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private ErrorGuard() {}

    public static boolean isDisabled(Object owner) {
        return DISABLED.contains(owner);
    }

    public static void report(Throwable e, Object owner) {
        DISABLED.add(owner);
        Log.w("ErrorGuard", "disabled after failure: " + owner, e);
    }
}
