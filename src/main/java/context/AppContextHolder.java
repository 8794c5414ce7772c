package context;

import android.content.Context;

import com.talriria.app.MyApplication;

/**
 * Gives access to the application context.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return MyApplication.getInstance();
    }
}
