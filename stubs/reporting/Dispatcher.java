// Stand-in for the Firebase Crashlytics SDK's breadcrumb event receiver: holds the handler that
// receives breadcrumbs.
package reporting;

import events.Listener;

public class Dispatcher {

    public Listener listener;
}
