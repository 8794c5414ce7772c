// Stand-in for the Firebase Crashlytics SDK's log-write task: appends the timed line to the
// controller's log.
package crashlog;

public class RecordTask implements Runnable {

    public final ErrorRecorder controller;
    public final long timestamp;
    public final String message;

    public RecordTask(ErrorRecorder controller, long timestamp, String message) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        controller.lines.add(timestamp + " " + message);
    }
}
