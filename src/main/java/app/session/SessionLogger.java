/*
 * Writes debug log lines when a session is activated or deactivated; the end line reports the
 * session's length and interruption count.
 */
package app.session;

import android.content.Context;
import android.util.Log;

/**
 * Writes session start and end to the log.
 */
public class SessionLogger {

    private static final String TAG = "SessionLogger";

    public static void logActivation(String activityName, Object sourceInfo, String appId, Context context) {
        Log.d(TAG, "session activated in " + activityName + " (app " + appId + ")");
    }

    public static void logDeactivation(String activityName, SessionInfo session, String appId) {
        if (session == null) {
            return;
        }
        // Length is last event minus start, 0 when either is missing; for example, start 1000 and
        // last event 4500 give 3500 ms.
        long length = session.lastEventTime != null && session.sessionStartTime != null
                ? session.lastEventTime - session.sessionStartTime : 0L;
        Log.d(TAG, "session " + session.sessionId + " ended in " + activityName + " after " + length
                + " ms, " + session.interruptionCount + " interruptions (app " + appId + ")");
    }
}
