// Stand-in for the Firebase Crashlytics SDK's report with its session id.
package reports;

public class SessionResult {

    private final String sessionId;

    public SessionResult(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
