package common;

import android.content.Context;

import com.talriria.app.MyApplication;

/**
 * The application context for the ad sdk's requests. initState is the sdk's init state
 * (0 = not initialized).
 */
public class AppContext {
    public static int initState;

    public Context getContext() {
        return MyApplication.getInstance();
    }

    public static class Holder {
        public static final AppContext INSTANCE = new AppContext();
    }
}
