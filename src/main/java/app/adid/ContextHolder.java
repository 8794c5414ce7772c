package app.adid;

import android.content.Context;

/**
 * Application context kept for the push client once registration starts.
 */
public class ContextHolder {

    public static Context context;
}
