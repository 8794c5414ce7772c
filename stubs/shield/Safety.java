// Stand-in for the Facebook SDK's crash shield: a class whose code threw is marked disabled, so
// its guarded code is skipped from then on.
package shield;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Safety {

    public static final Safety INSTANCE = new Safety();

    public static boolean crashShieldActive;

    private static final Set<Object> disabled = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public static boolean isDisabled(Object owner) {
        return disabled.contains(owner);
    }

    public static void reportError(Throwable error, Object owner) {
        if (crashShieldActive) {
            disabled.add(owner);
        }
    }

    public static void handle(Throwable error, Object owner) {
        reportError(error, owner);
    }
}
