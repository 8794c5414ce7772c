package crash;

/**
 * A crash report made from a printed stack trace: the first line is the reason and the lines
 * after it the stack trace. Either is null when the source lacks it.
 */
public class CrashReport {

    public final String reason;
    public final String stackTrace;
    public final long timestamp;
    public final String fileName;

    public CrashReport(String source) {
        String reason = null;
        String stackTrace = null;
        if (source != null) {
            String text = source.trim();
            int end = text.indexOf('\n');
            if (end < 0) {
                reason = text.isEmpty() ? null : text;
            } else {
                reason = text.substring(0, end).trim();
                stackTrace = text.substring(end + 1).trim();
                if (stackTrace.isEmpty()) {
                    stackTrace = null;
                }
            }
        }
        this.reason = reason;
        this.stackTrace = stackTrace;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.fileName = "crash_log_" + timestamp + ".json";
    }

    /** The report as JSON, or an empty string when it cannot be built. */
    @Override
    public String toString() {
        return CrashInfo.toJson(reason, stackTrace, timestamp);
    }
}
