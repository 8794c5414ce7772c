/*
 * Answers whether the caller or this app holds a permission; a null context counts as not granted.
 */
package cache.video;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether the app holds a runtime permission.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
