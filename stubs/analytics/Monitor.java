// Stand-in for the Firebase Crashlytics SDK's deferred analytics proxy: keeps the breadcrumb
// handlers queued before analytics is available, and the receiver and logger set once it is.
package analytics;

import java.util.ArrayList;
import java.util.List;

import events.Listener;
import reporting.Dispatcher;
import reporting.Throttler;

public class Monitor {

    public final List<Listener> listeners = new ArrayList<>();
    public Dispatcher dispatcher;
    public Throttler throttler;
}
