// Stand-in for the Firebase Crashlytics SDK's entry object: holds the core whose controller keeps
// the logged lines. Nothing is sent anywhere.
package crashlytics;

import crashlog.MainThreadTask;

public class FirebaseCrashlytics {

    public final MainThreadTask core = new MainThreadTask();
}
