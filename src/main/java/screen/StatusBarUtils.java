/*
 * Looks up the framework's status bar height dimension by name.
 */
package screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system status bar.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, and the method then returns 0
        // pixels.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
