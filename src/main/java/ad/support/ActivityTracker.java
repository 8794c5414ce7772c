/*
 * Turns activity lifecycle events into app-level foreground and background notifications. Two
 * lists track activities between create and destroy and between start and stop. The size of the
 * started list decides when every ForegroundListener in listeners is told that the app came to the
 * foreground or went to the background. The last resumed activity is held only weakly and is
 * cleared on pause. Events arrive only after the object is registered with the Application as its
 * lifecycle callbacks.
 */
package ad.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities in creation order until destroyed. Removal deletes only the first equal
     * entry, so an activity added twice would leave one copy behind.
     */
    public final List<Activity> createdActivities;
    /**
     * Null until the first resume. A pause clears the referent but keeps the reference object, so
     * get() returns null until the next resume.
     */
    public WeakReference<Activity> currentActivity;
    public final List<ForegroundListener> listeners;
    /**
     * Holds activities that have started and not yet stopped. Its size is the count of visible
     * activities that the transition checks use.
     */
    public final List<Activity> startedActivities;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        System.currentTimeMillis();
        this.createdActivities.add(activity);
    }

    public ActivityTracker(Context context) {
        this.createdActivities = new LinkedList();
        this.startedActivities = new LinkedList();
        this.listeners = new LinkedList();
        context.getApplicationContext();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        boolean z;
        activity.getClass();
        System.currentTimeMillis();
        this.startedActivities.add(activity);
        System.currentTimeMillis();
        // Only the step from zero to one started activity counts as coming to the foreground. For
        // example, a second activity starting over the first makes the size 2 and notifies no one.
        if (this.startedActivities.size() == 1) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            // Iterating over an array copy lets a listener add or remove listeners during its
            // callback without a ConcurrentModificationException.
            for (ForegroundListener foregroundListener : this.listeners.toArray(new ForegroundListener[0])) {
                foregroundListener.onForeground();
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        boolean z;
        activity.getClass();
        System.currentTimeMillis();
        this.startedActivities.remove(activity);
        // Background is reported once the list is empty. Stopping an activity that was never
        // recorded does nothing to the list, so an already empty list reports onBackground again.
        if (this.startedActivities.size() > 0) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            System.currentTimeMillis();
            for (ForegroundListener foregroundListener : this.listeners.toArray(new ForegroundListener[0])) {
                foregroundListener.onBackground();
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        this.createdActivities.remove(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        // Clears whichever activity was resumed last, without checking that it is the one being
        // paused.
        WeakReference<Activity> weakReference = this.currentActivity;
        if (weakReference != null) {
            weakReference.clear();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }
}
