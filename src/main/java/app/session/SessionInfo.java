package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.config.AppGlobals;

/**
 * One app usage session: start, last event, interruptions; saved to preferences.
 */
public class SessionInfo {

    public final Long sessionStartTime;
    public Long lastEventTime;
    public final UUID sessionId;
    public int interruptionCount;

    /** A null sessionId gets a random one; flags is kept for the callers' argument form. */
    public SessionInfo(Long sessionStartTime, Long lastEventTime, UUID sessionId, int flags) {
        this.sessionStartTime = sessionStartTime;
        this.lastEventTime = lastEventTime;
        this.sessionId = sessionId != null ? sessionId : UUID.randomUUID();
    }

    public void save() {
        if (AppGlobals.application == null) {
            return;
        }
        SharedPreferences prefs = AppGlobals.application.getSharedPreferences("app_session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("session_start_time", sessionStartTime == null ? 0L : sessionStartTime);
        editor.putLong("session_last_event_time", lastEventTime == null ? 0L : lastEventTime);
        editor.putInt("session_interruption_count", interruptionCount);
        editor.putString("session_id", sessionId.toString());
        editor.apply();
    }
}
