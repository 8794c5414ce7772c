package guard;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a code path from crashing the app twice: a throwable handed in disables the class that
 * threw it, and callers skip disabled classes from then on.
 */
public final class CrashGuard {

    private static final String TAG = "CrashGuard";
    private static final Set<Object> disabled = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

    private CrashGuard() {
    }

    public static boolean isDisabled(Object owner) {
        return owner != null && disabled.contains(owner);
    }

    public static void handleThrowable(Throwable throwable, Object owner) {
        if (owner != null) {
            disabled.add(owner);
        }
        Log.w(TAG, "disabled " + owner, throwable);
    }
}
