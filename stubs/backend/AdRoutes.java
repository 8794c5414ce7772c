package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own ad server (SSP): fill for /advert/splash, /advert/interstitial and
 * /advert/rewarded_video from ads.json beside this file, each answer a new impression with its own
 * impid, click id and tracker URLs (a request whose sdk_cache names a mediated ad the app holds
 * ready gets that ad, type sdk, which the app shows through its mediation); the trackers
 * (/tracker/EVENT?impid=) and /advert/report are counted by event; /xb_sdk_integration answers
 * the install-ad settings of ads.json with the mediation placements of sdk_ads.json; the reward
 * claim /v1/advert/rewardedvideo/rd pays each rewarded view once; /v2/report_apl keeps the
 * installed packages reported; /admedia/ serves the ad media (a solid-colour PNG, or a few bytes
 * for a video); /api/feedback/content/list answers the feedback items a viewer of a video ad picks
 * from. A slot serves the ads of one style (setStyle; by default the style of its first ad).
 */
public final class AdRoutes {

    private static final Map<LocalBackend, AdRoutes> INSTANCES = new HashMap<>();

    private final JsonObject ads;
    /** Impression ids stay unique across servers, as an ad server's do. */
    private static final AtomicLong nextImpression = new AtomicLong(1);
    /** Counts by event: imp, click, report:EVENT, reward, install:PACKAGE. */
    private final Map<String, Integer> counts = new HashMap<>();
    /** The rewarded views already paid, by ad id. */
    private final Set<String> paid = new HashSet<>();
    private volatile boolean fill = true;
    private volatile boolean trackersDown;
    private volatile boolean assetsLeftOut;
    /** The style (style_id) each slot serves, by slot. */
    private final Map<String, String> styles = new HashMap<>();

    private AdRoutes() throws IOException {
        ads = JsonParser.parseString(LocalBackend.resource("ads.json")).getAsJsonObject();
    }

    static void install(LocalBackend backend) throws IOException {
        AdRoutes routes = new AdRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, routes);
        }
        for (String slot : new String[]{"splash", "interstitial", "rewarded_video"}) {
            backend.route("/advert/" + slot, body -> routes.fill(slot, body));
        }
        backend.route("/advert/report", routes::report);
        backend.route("/xb_sdk_integration", body -> routes.integration());
        backend.route("/v1/advert/rewardedvideo/rd", routes::reward);
        backend.route("/v2/report_apl", routes::installs);
        backend.route("/api/feedback/content/list", body -> LocalBackend.ok(routes.ads.getAsJsonArray("feedback")));
        backend.context("/tracker/", routes::tracker);
        backend.context("/admedia/", AdRoutes::media);
    }

    /** The ad server of backend, for what it counted. */
    public static AdRoutes of(LocalBackend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    /** With false, every ad request answers no fill, as an ad server without campaigns. */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    /** With true, the tracker URLs answer HTTP 503, as a tracking host that is down. */
    public void setTrackersDown(boolean down) {
        trackersDown = down;
    }

    /** Makes slot serve its ads of style (a style_id of ads.json), as a server whose campaigns are of that style. */
    public synchronized void setStyle(String slot, String style) {
        styles.put(slot, style);
    }

    /** With true, the ads are served without their assets, as creatives the advertiser left unfinished. */
    public void setAssetsLeftOut(boolean leftOut) {
        assetsLeftOut = leftOut;
    }

    /** How many times event was counted. */
    public synchronized int count(String event) {
        return counts.getOrDefault(event, 0);
    }

    private synchronized void add(String event) {
        counts.merge(event, 1, Integer::sum);
    }

    /**
     * The slot's next ad as a new impression, or no fill (an ad without type) when there is none;
     * the mediated ad of the request's sdk_cache when it names one.
     */
    private JsonObject fill(String slot, JsonObject body) {
        JsonArray list = ofStyle(slot);
        String sdkCache = LocalBackend.firstString(body, "sdk_cache");
        JsonObject cache = sdkCache.isEmpty() ? null : JsonParser.parseString(sdkCache).getAsJsonObject();
        boolean mediated = cache != null && cache.has("sdk_group") && cache.getAsJsonArray("sdk_group").size() > 0;
        if (!fill || (list.size() == 0 && !mediated)) {
            return LocalBackend.ok(new JsonObject());
        }
        long n = nextImpression.getAndIncrement();
        String impid = slot + "-" + n;
        JsonObject ad;
        if (mediated) {
            ad = new JsonObject();
            ad.addProperty("type", "sdk");
            JsonObject alliance = new JsonObject();
            alliance.addProperty("source", "mediation");
            alliance.add("placement", cache.get("xb_placement"));
            alliance.add("sdk_cache", cache);
            ad.add("alliance", alliance);
        } else {
            ad = JsonParser.parseString(list.get((int) (n % list.size())).toString()).getAsJsonObject();
            if (assetsLeftOut) {
                ad.getAsJsonObject("admnative").remove("assets");
            }
        }
        ad.addProperty("impid", impid);
        ad.addProperty("click_id", "click-" + impid);
        JsonObject imp = new JsonObject();
        imp.addProperty("imp_min_rate", 0.5);
        imp.addProperty("imp_min_time", 1);
        imp.addProperty("imp_dup_time", 0);
        JsonArray urls = new JsonArray();
        urls.add("https://trk.backend.test/tracker/imp?impid=" + impid);
        imp.add("urls", urls);
        JsonArray imps = new JsonArray();
        imps.add(imp);
        ad.add("imptrackers", imps);
        JsonArray clicks = new JsonArray();
        clicks.add("https://trk.backend.test/tracker/click?impid=" + impid);
        ad.add("clicktrackers", clicks);
        ad.add("click_trackers", clicks);
        return LocalBackend.ok(ad);
    }

    /** The slot's ads of the style it serves. */
    private synchronized JsonArray ofStyle(String slot) {
        JsonArray all = ads.getAsJsonArray(slot);
        String style = styles.containsKey(slot) ? styles.get(slot)
                : all.size() == 0 ? "" : all.get(0).getAsJsonObject().get("style_id").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement ad : all) {
            if (style.equals(ad.getAsJsonObject().get("style_id").getAsString())) {
                list.add(ad);
            }
        }
        return list;
    }

    /** The ad settings (ssp_advert_cfg) and the mediation placements, each under its key at the root. */
    private JsonObject integration() {
        JsonObject reply = LocalBackend.ok(new JsonObject());
        for (Map.Entry<String, JsonElement> entry : ads.getAsJsonObject("config").entrySet()) {
            reply.add(entry.getKey(), entry.getValue());
        }
        SdkRoutes.placements(reply);
        return reply;
    }

    /** Events of a shown ad (video_play_begin, video_play_finish, no_click_exit) by click id. */
    private JsonObject report(JsonObject body) {
        String event = LocalBackend.firstString(body, "event");
        if (event.isEmpty() || LocalBackend.firstString(body, "click_id").isEmpty()) {
            return error(400, "event and click_id are needed");
        }
        add("report:" + event);
        return LocalBackend.ok(new JsonObject());
    }

    /**
     * Pays the view once: data.id of the app's claim, or callback_info.id of the server-to-server
     * callback a page names; a second claim of the same view is refused.
     */
    private JsonObject reward(JsonObject body) {
        String id = "";
        for (String key : new String[]{"data", "callback_info"}) {
            JsonElement part = body.get(key);
            if (id.isEmpty() && part != null && part.isJsonObject()) {
                id = LocalBackend.firstString(part.getAsJsonObject(), "id");
            }
        }
        if (id.isEmpty()) {
            return error(400, "no rewarded view named");
        }
        synchronized (this) {
            if (!paid.add(LocalBackend.firstString(body, "uid") + "/" + id)) {
                return error(409, "reward already paid");
            }
        }
        add("reward");
        return LocalBackend.ok(new JsonObject());
    }

    /** Keeps each package of install_list reported installed. */
    private JsonObject installs(JsonObject body) {
        JsonElement list = body.get("install_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement pkg : list.getAsJsonArray()) {
                add("install:" + pkg.getAsString());
            }
        } else if (list != null) {
            add("install:" + list.getAsString());
        }
        return LocalBackend.ok(new JsonObject());
    }

    /** /tracker/EVENT?impid=...: counted, or 503 while the trackers are down. */
    private void tracker(HttpExchange exchange) throws IOException {
        if (trackersDown) {
            send(exchange, 503, new byte[0], "text/plain");
            return;
        }
        add(exchange.getRequestURI().getPath().substring("/tracker/".length()));
        send(exchange, 200, new byte[0], "text/plain");
    }

    /** A .png is a small solid-colour image; anything else (a video) a few bytes. */
    private static void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(108, 162, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, path.hashCode() & 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, png.toByteArray(), "image/png");
        } else {
            send(exchange, 200, new byte[1024], "video/mp4");
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
