package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the in-app ad SDK's back end: the SDK init (/api/ig/sdk/init, the config at the
 * reply's root) of the apps in sdk_ads.json, which gives each device of an app its own SDK uid and
 * names this server's easylog upload; the easylog upload, which keeps each SDK uid's events by
 * module; and the mediation placements that AdRoutes adds to /xb_sdk_integration (interstitial
 * and rewarded-video placements with their ad sources and prices, in the file's order, which is
 * not the price order).
 */
public class SdkRoutes {

    static final String LOG_HOST = "log.fenreria.global";
    static final String LOG_PATH = "/api/ig/sdk/easylog";
    private static final Map<LocalBackend, SdkRoutes> INSTANCES = new WeakHashMap<>();

    private final JsonObject ads;
    /** SDK uid of each app key and device. */
    private final Map<String, String> uids = new HashMap<>();
    /** Events uploaded, in order, each with its module and the uploader's uid. */
    private final List<JsonObject> events = new ArrayList<>();

    private SdkRoutes() {
        try {
            ads = JsonParser.parseString(LocalBackend.resource("sdk_ads.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void install(LocalBackend backend) {
        SdkRoutes sdk = new SdkRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, sdk);
        }
        backend.route("/api/ig/sdk/init", sdk::init);
        backend.route(LOG_PATH, sdk::upload);
    }

    /** The SDK events uploaded to this server so far: module, event, uid and data of each. */
    public static List<JsonObject> uploaded(LocalBackend backend) {
        SdkRoutes sdk;
        synchronized (INSTANCES) {
            sdk = INSTANCES.get(backend);
        }
        synchronized (sdk) {
            return new ArrayList<>(sdk.events);
        }
    }

    /** The app's SDK config, or code 1001 for an app key it does not know. */
    private synchronized JsonObject init(JsonObject query) {
        String appKey = LocalBackend.firstString(query, "appKey");
        JsonObject app = ads.getAsJsonObject("apps").getAsJsonObject(appKey);
        if (app == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 1001);
            reply.addProperty("msg", "unknown appKey " + appKey);
            return reply;
        }
        String device = appKey + "/" + LocalBackend.firstString(query, "deviceId", "advertiserId");
        String uid = uids.computeIfAbsent(device, k -> "sdk" + (5001 + uids.size()));
        JsonObject log = new JsonObject();
        log.addProperty("scheme", "https");
        log.addProperty("host", LOG_HOST);
        log.addProperty("path", LOG_PATH);
        log.addProperty("key", appKey);
        log.addProperty("secret", app.get("secret").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.addProperty("uid", uid);
        reply.addProperty("apiHost", "apia.fenreria.global");
        reply.add("easyLogInfo", log);
        reply.addProperty("publisherName", app.get("publisherName").getAsString());
        reply.addProperty("publisher_flag", 1);
        reply.add("styleWids", app.get("styleWids"));
        reply.addProperty("ad_expire_time", app.get("ad_expire_time").getAsInt());
        reply.addProperty("interstitial_skip_time", app.get("interstitial_skip_time").getAsInt());
        return reply;
    }

    /** Keeps the batch's events (grouped by module in productItemsMap) under the uploader's uid. */
    private synchronized JsonObject upload(JsonObject batch) {
        String uid = LocalBackend.firstString(batch, "uid");
        JsonElement modules = batch.get("productItemsMap");
        if (modules != null && modules.isJsonObject()) {
            for (Map.Entry<String, JsonElement> module : modules.getAsJsonObject().entrySet()) {
                for (JsonElement event : module.getValue().getAsJsonArray()) {
                    JsonObject kept = event.getAsJsonObject().deepCopy();
                    kept.addProperty("module", module.getKey());
                    kept.addProperty("uid", uid);
                    events.add(kept);
                }
            }
        }
        return LocalBackend.ok(new JsonObject());
    }

    /** The placements and their ad sources, with the empty SSP ad config of the CPI job. */
    /** Adds the mediation placements of sdk_ads.json to reply. */
    static void placements(JsonObject reply) {
        JsonObject ads = new SdkRoutes().ads;
        reply.add("interstitial_data", ads.getAsJsonArray("interstitial_data"));
        reply.add("reward_video_data", ads.getAsJsonArray("reward_video_data"));
    }
}
