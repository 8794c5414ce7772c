// Stand-in for the Firebase Analytics SDK's FirebaseAnalytics: nothing is sent; the events logged
// are kept in order, as the service would receive them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The names of the events logged so far. */
    public final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
