// Stand-in for the Facebook SDK's app event payload builder: the event is named, and the
// identifiers it is given are added where present.
package reporting;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import attribution.AppContext;

public class EventPayloadBuilder {

    public static final EventPayloadBuilder INSTANCE = new EventPayloadBuilder();

    public enum EventType {
        MOBILE_INSTALL_EVENT
    }

    public static JSONObject build(EventType type, AppContext appContext, String anonymousId,
            boolean limitEventUsage, Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("event", type.name());
        if (appContext != null && appContext.attributionId != null) {
            payload.put("attribution", appContext.attributionId);
        }
        if (anonymousId != null) {
            payload.put("anon_id", anonymousId);
        }
        payload.put("limit_event_usage", limitEventUsage);
        return payload;
    }
}
