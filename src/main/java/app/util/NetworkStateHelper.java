package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Installed-package checks and opening links outside the app.
 */
public class NetworkStateHelper {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Opens the url in an outside app; returns false when nothing can open it. */
    public static boolean openExternal(String url, Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens url outside the app, or fallbackUrl when url cannot be opened. */
    public static void openOutside(Activity activity, String url, String fallbackUrl, int jsMethod) {
        if (!openExternal(url, activity) && !TextUtils.equals(url, fallbackUrl)) {
            openExternal(fallbackUrl, activity);
        }
    }
}
