package crash;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import text.TextEncoding;

/**
 * A crash report read back from its file, as {@link CrashReport#toString()} wrote it. Either part
 * is null when the file lacks it or cannot be read.
 */
public final class CrashInfo {

    public final String reason;
    public final String stackTrace;
    public final long timestamp;

    private CrashInfo(String reason, String stackTrace, long timestamp) {
        this.reason = reason;
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
    }

    /** A report is valid when it has both a reason and a stack trace. */
    public boolean isValid() {
        return reason != null && stackTrace != null;
    }

    @Override
    public String toString() {
        return toJson(reason, stackTrace, timestamp);
    }

    /** A report as JSON, or an empty string when it cannot be built. */
    static String toJson(String reason, String stackTrace, long timestamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("reason", reason);
            json.put("stack_trace", stackTrace);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static final class Parser {

        private Parser() {
        }

        public static CrashInfo parse(File file) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), TextEncoding.CHARSET);
                JSONObject json = new JSONObject(text);
                return new CrashInfo(json.optString("reason", null),
                        json.optString("stack_trace", null), json.optLong("timestamp"));
            } catch (IOException | JSONException e) {
                return new CrashInfo(null, null, 0L);
            }
        }
    }
}
