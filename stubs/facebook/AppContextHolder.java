// Stand-in for the Facebook SDK's initialization holder: remembers the application context it was
// initialized with.
package facebook;

import android.content.Context;

public final class AppContextHolder {

    private static Context applicationContext;

    private AppContextHolder() {
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
