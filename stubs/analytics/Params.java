// Stand-in for the Firebase Crashlytics SDK's analytics listener: the receivers that events from
// the analytics connector are handed to.
package analytics;

import reporting.Dispatcher;
import reporting.Throttler;

public class Params {

    public Dispatcher dispatcher;
    public Throttler throttler;
}
