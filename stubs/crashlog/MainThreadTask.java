// Stand-in for the Firebase Crashlytics SDK's core: its start time and its log controller.
package crashlog;

public class MainThreadTask {

    public final long startTime = System.currentTimeMillis();

    public final ErrorRecorder controller = new ErrorRecorder();
}
