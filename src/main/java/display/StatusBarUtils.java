/*
 * Reads the status bar height in pixels from the platform's own dimension resource.
 */
package display;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the system status bar height.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is absent, so the height falls back to 0, as it
        // does for a null context.
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
