package com.fyber;

import ad.request.AdStatTracker;

/**
 * Holds the single AdStatTracker of the ad request SDK.
 */
public final class u528_2 {
    private static final AdStatTracker INSTANCE = new AdStatTracker();

    public static AdStatTracker Ϳ() {
        return INSTANCE;
    }
}
