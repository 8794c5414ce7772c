// Stand-in under one name for two SDK parts: the Firebase Crashlytics SDK's origin event logger,
// which logs to an analytics connector (none is linked in), and the Facebook SDK feature started
// through INSTANCE, whose start does nothing here.
package reporting;

import connector.Registry;

public class Reporter {

    public static final Reporter INSTANCE = new Reporter(null);

    public static boolean initialized;

    public final Registry registry;

    public Reporter(Registry registry) {
        this.registry = registry;
    }

    public void start() {
    }
}
