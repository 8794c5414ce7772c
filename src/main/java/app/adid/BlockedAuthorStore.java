package app.adid;

import android.content.Context;

/**
 * Whether the push client may send messages: a switch in preferences and a process-wide flag.
 */
public class BlockedAuthorStore {

    public static boolean enabled = true;

    public static boolean isBlocked(Context context) {
        return context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE)
                .getBoolean("blocked", false);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
