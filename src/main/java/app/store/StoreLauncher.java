package app.store;

import android.content.Context;

import app.util.AppUtils2;

/**
 * Opens an app's page in the Google Play store.
 */
public class StoreLauncher {

    public static void openStore(Context context, String pkg) {
        AppUtils2.openMarketPage(context, "com.android.vending", "market://details?id=" + pkg);
    }
}
