// Stand-in for the Tapjoy SDK's Tapjoy: connect and set-user complete at once and report success;
// the activity set is the one placements show their content from.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class Tapjoy {
    private static TJEarnedCurrencyListener earnedCurrencyListener;
    private static WeakReference<Activity> activity;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        if (listener != null) {
            listener.onConnectSuccess();
        }
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = new WeakReference<>(activity);
    }

    static Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public static void setUserID(String userId, TJSetUserIDListener listener) {
        if (listener != null) {
            listener.onSetUserIDSuccess();
        }
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    /** No currency is held without the SDK: the balance request reports failure. */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (listener != null) {
            listener.onGetCurrencyBalanceResponseFailure("currency balance unavailable");
        }
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
