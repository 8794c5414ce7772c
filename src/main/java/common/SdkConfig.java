/*
 * Reads the Android release and the app's version name once, when the Holder's shared instance is
 * first created.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talriria.app.MyApplication;

/**
 * Versions sent with each ad sdk request: the Android release and the app's version name.
 */
public class SdkConfig {
    public String osVersion;
    public String appVersion;

    public SdkConfig() {
        osVersion = Build.VERSION.RELEASE;
        Context context = MyApplication.getInstance();
        // With no application instance yet, appVersion stays null.
        if (context != null) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }
}
