/*
 * Plain holder for a context and two tracker providers, filled by ProviderFactory kind 0 from its
 * first, second and third providers in that order.
 */
package transport.backend;

import android.content.Context;

public class TransportConfig {
    public final Context context;
    public final tracker.TrackerProvider primaryPriority;
    public final tracker.TrackerProvider secondaryPriority;

    public TransportConfig(Context context, tracker.TrackerProvider trackerProvider, tracker.TrackerProvider provider) {
        this.context = context;
        this.primaryPriority = trackerProvider;
        this.secondaryPriority = provider;
    }
}
