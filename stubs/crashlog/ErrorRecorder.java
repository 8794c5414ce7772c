// Stand-in for the Firebase Crashlytics SDK's log controller: a background worker and the lines
// logged so far, kept in memory since there is no crash service to send them to.
package crashlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ErrorRecorder {

    public final ExecutorService backgroundWorker = Executors.newSingleThreadExecutor();

    public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
}
