package app.ads.core;

import android.content.Context;

/**
 * The app's own package, against which started activities are checked.
 */
public class AppSettings {

    public static String getMainPackageName(Context context) {
        return context.getPackageName();
    }
}
