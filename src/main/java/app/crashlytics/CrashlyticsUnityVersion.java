/*
 * Looks up a string resource by name through AdStatTracker and caches its value in static fields
 * that every instance shares. The lookup repeats on each call until a call finds the resource.
 */
package app.crashlytics;

import android.content.Context;

import common.AdStatTracker;

public class CrashlyticsUnityVersion implements UnityVersionHolder {

    public final Context context;
    public static String unityVersion;
    public static boolean resourceLoaded;

    public CrashlyticsUnityVersion(Context context) {
        this.context = context;
    }

    public String getUnityVersion() {
        synchronized (CrashlyticsUnityVersion.class) {
            // While the resource id is 0 the flag stays false, so later calls retry, and until one
            // succeeds the method returns null.
            if (!resourceLoaded) {
                int resourceId = AdStatTracker.getResourceId(context,
                        "com.google.firebase.crashlytics.unity_version", "string");
                if (resourceId != 0) {
                    unityVersion = context.getResources().getString(resourceId);
                    resourceLoaded = true;
                }
            }
            return unityVersion;
        }
    }
}
