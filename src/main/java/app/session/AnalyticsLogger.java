/*
 * Holds shared session state: the current session in a volatile field so other threads see it
 * replaced, the app id, and a timeout in seconds, 60 unless set.
 */
package app.session;

/**
 * Current session state shared by the session tracking tasks.
 */
public class AnalyticsLogger {

    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    public static volatile SessionInfo currentSession;
    public static String appId;

    private int sessionTimeoutSeconds = 60;

    public int getSessionTimeoutSeconds() {
        return sessionTimeoutSeconds;
    }

    public void setSessionTimeoutSeconds(int seconds) {
        sessionTimeoutSeconds = seconds;
    }
}
