package core.app.main.ad.interstitial;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The page an interstitial is meant for: the activity, held weakly, and the page name that is
 * reported with the ad.
 */
public class InterstitialAdManager {
    public static InterstitialAdManager instance;

    public WeakReference<Activity> activityRef;
    public String pageName;
}
