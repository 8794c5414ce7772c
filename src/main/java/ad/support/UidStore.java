/*
 * Caches a user id in a static field backed by a SharedPreferences entry. The id is loaded lazily
 * on first read and written through on update.
 */
package ad.support;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import di.ValueProvider;
import logging.Logger;
import net.melvirex.probe.RemoteConfigParams;

public class UidStore implements ValueProvider {
    public static String uid = "";
    public static long uidTimestamp;

    public UidStore(AnimatedFactoryV2Impl factory) {
    }

    /**
     * Returns the Integer 3 regardless of state.
     */
    @Override // di.ValueProvider
    public Object get() {
        return 3;
    }

    public static String getUid(Context context) {
        // While the cached id is empty, each call reads preferences again. This includes the case
        // where nothing was ever stored.
        if (TextUtils.isEmpty(uid)) {
            uid = context.getSharedPreferences("com.fenreria.sdk_preferences", 0).getString("uid", "");
        }
        return uid;
    }

    public static synchronized void setUid(Context context, String str) {
        uid = str;
        // The static field changes at once, while apply() writes to disk asynchronously.
        context.getSharedPreferences("com.fenreria.sdk_preferences", 0).edit().putString("uid", str).apply();
    }

    /**
     * Logs and returns false whatever params holds.
     */
    public static boolean isCpraRequired(RemoteConfigParams params) {
        Logger.log("rc params is null, not cpra");
        return false;
    }
}
