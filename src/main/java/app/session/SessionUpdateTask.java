/*
 * Records one activity event against the shared session held in AnalyticsLogger.currentSession.
 * The first event creates and logs a session. A later event whose gap since the last event exceeds
 * the timeout closes the old session and opens a new one, while a gap over one second only counts
 * an interruption. Each run then stamps the session with this event's time and saves it.
 */
package app.session;

import android.content.Context;

public final class SessionUpdateTask implements Runnable {
    public final String activityName;
    public final Context appContext;
    public final long timestamp;

    @Override
    public final void run() {
        SessionInfo session = AnalyticsLogger.currentSession;
        Long lastEventTime;
        if (session == null) {
            lastEventTime = null;
        } else {
            // A session whose lastEventTime is null skips both gap checks and is only stamped and
            // saved.
            lastEventTime = session.lastEventTime;
        }
        if (AnalyticsLogger.currentSession == null) {
            AnalyticsLogger.currentSession = new SessionInfo(this.timestamp, null, null, 4);
            SessionLogger.logActivation(this.activityName, null, AnalyticsLogger.appId, this.appContext);
        } else if (lastEventTime != null) {
            // Example with a 60 s timeout and the last event at 100000 ms: an event at 170000 (gap
            // 70000) starts a new session, one at 103000 adds an interruption, and one at 100500
            // only updates the time.
            long elapsed = this.timestamp - lastEventTime;
            // a gap longer than the session timeout closes the old session and opens a new one
            if (elapsed > AnalyticsLogger.INSTANCE.getSessionTimeoutSeconds() * 1000) {
                SessionLogger.logDeactivation(this.activityName, AnalyticsLogger.currentSession, AnalyticsLogger.appId);
                SessionLogger.logActivation(this.activityName, null, AnalyticsLogger.appId, this.appContext);
                AnalyticsLogger.currentSession = new SessionInfo(this.timestamp, null, null, 4);
            } else if (elapsed > 1000L) {
                SessionInfo current = AnalyticsLogger.currentSession;
                if (current != null) {
                    current.interruptionCount++;
                }
            }
        }
        SessionInfo updated = AnalyticsLogger.currentSession;
        if (updated != null) {
            updated.lastEventTime = this.timestamp;
        }
        SessionInfo toSave = AnalyticsLogger.currentSession;
        if (toSave != null) {
            toSave.save();
        }
    }

    public SessionUpdateTask(long timestamp, String activityName, Context appContext) {
        this.timestamp = timestamp;
        this.activityName = activityName;
        this.appContext = appContext;
    }
}
