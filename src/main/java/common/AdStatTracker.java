package common;

import android.content.Context;

public class AdStatTracker {

    /**
     * The id of the app's resource with that name and type, or 0 when there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
