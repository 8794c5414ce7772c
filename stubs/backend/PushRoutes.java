package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the back end's push endpoints: the notices a device pulls on screen-on or unlock,
 * the message of the pinned notification, and the device report that carries the push token.
 * Notices come from push_notices.json; each device (by did, else uid) is handed each notice once,
 * and each pin refresh moves its pin on to the next notice.
 */
public class PushRoutes {

    private static final Map<LocalBackend, PushRoutes> INSTANCES = new WeakHashMap<>();
    private final JsonArray notices;
    private final Map<String, Set<String>> handedOut = new HashMap<>();
    private final Map<String, Integer> pins = new HashMap<>();
    /** The last device report of each uid. */
    private final Map<String, JsonObject> reports = new HashMap<>();

    private PushRoutes() {
        try {
            notices = JsonParser.parseString(LocalBackend.resource("push_notices.json")).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void install(LocalBackend backend) {
        PushRoutes push = new PushRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, push);
        }
        backend.route("/v1/notifications", body -> LocalBackend.ok(push.pull(body)));
        backend.route("/v1/pin_refresh", body -> LocalBackend.ok(push.pin(body)));
        backend.route("/v1/users/report_data", body -> LocalBackend.ok(push.report(body)));
    }

    /** The last device report of uid (report_data's "data"), or null. */
    public static JsonObject lastReport(LocalBackend backend, String uid) {
        PushRoutes push;
        synchronized (INSTANCES) {
            push = INSTANCES.get(backend);
        }
        synchronized (push) {
            return push.reports.get(uid);
        }
    }

    private static String device(JsonObject body) {
        return LocalBackend.firstString(body, "did", "uid");
    }

    /** The notices this device has not been handed yet. */
    private synchronized JsonArray pull(JsonObject body) {
        Set<String> seen = handedOut.computeIfAbsent(device(body), k -> new HashSet<>());
        JsonArray data = new JsonArray();
        for (JsonElement notice : notices) {
            JsonObject copy = notice.getAsJsonObject().deepCopy();
            if (seen.add(copy.get("msg_id").getAsString())) {
                data.add(copy);
            }
        }
        return data;
    }

    /** The next notice in turn for this device, as the one pinned message. */
    private synchronized JsonArray pin(JsonObject body) {
        int next = pins.merge(device(body), 1, Integer::sum) - 1;
        JsonObject copy = notices.get(next % notices.size()).getAsJsonObject().deepCopy();
        copy.addProperty("msg_id", "pin-" + next + "-" + copy.get("msg_id").getAsString());
        JsonArray data = new JsonArray();
        data.add(copy);
        return data;
    }

    private synchronized JsonObject report(JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        reports.put(LocalBackend.firstString(body, "uid"), data);
        return new JsonObject();
    }
}
