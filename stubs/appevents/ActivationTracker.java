package appevents;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's internal app events logger: events are not sent anywhere.
 */
public class ActivationTracker {

    public ActivationTracker(Context context, String applicationId, Object accessToken) {
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
