// Stand-in for the Fyber offer wall SDK's Fyber: start keeps the app id and user id the offer
// wall requests are made for.
package com.fyber;

import android.app.Activity;

public class Fyber {
    private static String startedUserId;

    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void start() {
        startedUserId = appId == null || appId.isEmpty() ? null : userId;
    }

    /** The user the SDK was started for, or null before a start. */
    public static String getUserId() {
        return startedUserId;
    }
}
