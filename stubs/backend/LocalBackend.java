package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's back end: a small HTTP server on 127.0.0.1 that answers the requests of
 * the start path with the {code, msg, data} envelope, computed from each request, with its state
 * (registered devices) kept in memory and the feed read from feed.json and the settings from
 * config.json beside this file, and small web pages from pages/. The app's hosts are pointed at
 * it by the system property
 * {@link #PROPERTY} (see app.config.SignatureInterceptor).
 */
public class LocalBackend {

    /** The setting that points the app's own hosts at this server, e.g. http://127.0.0.1:18080. */
    public static final String PROPERTY = "talriria.backend";

    private final HttpServer server;
    private final HttpContext api;
    private final JsonObject config;
    private final Map<String, Long> uids = new HashMap<>();
    private final AtomicLong nextUid = new AtomicLong(1001);
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean registerEnabled = true;
    /** The new-user guide that a new registration's settings name (newbie_guide_v4 or _v5), or none. */
    private volatile String newbieGuide;
    /** Answers of the other areas by path, each computed from the request body. */
    private final Map<String, Route> routes = new HashMap<>();

    /** One endpoint: the request's body (or query pairs) in, the whole reply out. */
    public interface Route {
        JsonObject answer(JsonObject body);
    }

    public LocalBackend(int port) throws IOException {
        config = JsonParser.parseString(resource("config.json")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = server.createContext("/", this::handle);
        AccountRoutes.install(this);
        MediaRoutes.install(this);
        RewardRoutes.install(this);
        FeedRoutes.install(this);
        ContentRoutes.install(this);
        PushRoutes.install(this);
        WebRoutes.install(this);
        OfferRoutes.install(this);
        SdkRoutes.install(this);
        StatRoutes.install(this);
        AdRoutes.install(this);
    }

    /** Serves path with route, for the areas kept in their own files beside this one. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Runs filter before each request of the envelope paths is answered (a check that may refuse it). */
    public void filter(Filter filter) {
        api.getFilters().add(filter);
    }

    /** Serves the paths under prefix with handler, for replies that are not the envelope (web pages). */
    public void context(String prefix, HttpHandler handler) {
        server.createContext(prefix, exchange -> {
            served.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            handler.handle(exchange);
        });
    }

    /** Starts the server and sets {@link #PROPERTY} to its address. */
    public LocalBackend start() {
        server.start();
        System.setProperty(PROPERTY, url());
        return this;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path" of every request served, in order. */
    public List<String> served() {
        synchronized (served) {
            return new ArrayList<>(served);
        }
    }

    /** With false, register answers HTTP 503, as a back end that is down. */
    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    /** The new-user guide type for new registrations; null for none. */
    public void setNewbieGuide(String type) {
        newbieGuide = type;
    }

    static String resource(String name) throws IOException {
        try (InputStream in = LocalBackend.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        served.add(exchange.getRequestMethod() + " " + path);
        if (path.startsWith("/pages/")) {
            // The small web pages that pop-ups and ads open, from pages/ beside this file.
            byte[] page = resource(path.substring(1)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        JsonObject body = readBody(exchange);
        JsonObject reply;
        int status = 200;
        Route route = routes.get(path);
        if (route != null) {
            send(exchange, 200, new Gson().toJson(route.answer(body)));
            return;
        }
        switch (path) {
            case "/v1/users/register":
                if (!registerEnabled) {
                    send(exchange, 503, "{\"code\":503,\"msg\":\"service unavailable\"}");
                    return;
                }
                reply = ok(register(body));
                break;
            case "/v1/config/init":
                reply = ok(config);
                break;
            case "/v1/users/get_info":
                reply = ok(userInfo(body));
                break;
            case "/xb_sdk_integration":
                reply = ok(new JsonObject());
                reply.add("ssp_advert_cfg", new JsonObject());
                reply.add("interstitial_data", new JsonArray());
                reply.add("reward_video_data", new JsonArray());
                break;
            case "/v1/config/get_main_entry":
            case "/v1/config/get_pinned_entry":
            case "/v1/config/get_user_entry":
            case "/v1/popup/query":
            case "/v1/popup/small_withdrawal/query":
            case "/v1/users/report_deeplink":
            case "/v1/users/report_data":
            case "/api/ig/sdk/init":
                // Nothing to show or keep: an empty payload, so that no popup, entry or ad appears.
                reply = ok(new JsonObject());
                break;
            case "/advert/splash":
            case "/advert/interstitial":
            case "/advert/rewarded_video":
            case "/advert/native":
            case "/advert/preload":
                // No fill: an ad without type and assets, which the app does not show.
                reply = ok(new JsonObject());
                break;
            default:
                status = 404;
                reply = new JsonObject();
                reply.addProperty("code", 404);
                reply.addProperty("msg", "unknown path " + path);
        }
        send(exchange, status, new Gson().toJson(reply));
    }

    private JsonObject register(JsonObject body) {
        String device = firstString(body, "did", "android_id", "adid", "advertiser_id");
        JsonObject info = body.has("device_info") && body.get("device_info").isJsonObject()
                ? body.getAsJsonObject("device_info") : null;
        if (device.isEmpty() && info != null) {
            device = firstString(info, "android_id", "mac_addr");
        }
        boolean isNew;
        long uid;
        synchronized (uids) {
            isNew = !uids.containsKey(device);
            if (isNew) {
                uids.put(device, nextUid.getAndIncrement());
            }
            uid = uids.get(device);
        }
        String country = firstString(body, "country_code", "sys_country");
        if (country.isEmpty()) {
            country = "US";
        }
        String language = firstString(body, "sys_lang", "language");
        JsonObject settings = new JsonObject();
        settings.addProperty("reviewing", false);
        settings.addProperty("ssp_host", "ssp.backend.test");
        settings.addProperty("topnews_domain", ".backend.test");
        settings.addProperty("calling_code", "1");
        settings.addProperty("user_entry_offerwall", true);
        settings.add("fenreria_config", RewardRoutes.fenreriaConfig());
        if (isNew && newbieGuide != null) {
            settings.add("newbie_guide_native", RewardRoutes.newbieGuide(newbieGuide));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("is_new_uid", isNew ? 1 : 0);
        data.addProperty("product", country.toLowerCase() + "topnews");
        data.addProperty("country_code", country.toUpperCase());
        data.addProperty("language", language.isEmpty() ? "en" : language);
        data.add("app_settings", settings);
        return data;
    }

    private JsonObject userInfo(JsonObject body) {
        String uid = firstString(body, "uid");
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", "Reader " + uid);
        return user;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }

    static String firstString(JsonObject body, String... keys) {
        for (String key : keys) {
            JsonElement value = body.get(key);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                return value.getAsString();
            }
        }
        return "";
    }

    /** The body as JSON (gunzipped when sent so), or the query string's pairs for a GET. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        JsonObject body = new JsonObject();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseParts(bytes.toString(StandardCharsets.ISO_8859_1.name()),
                    type.substring(type.indexOf("boundary=") + 9), body);
        } else if (text.startsWith("{")) {
            try {
                body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                // Not JSON after all: answered from the query alone.
            }
        } else {
            parsePairs(text, body);
        }
        parsePairs(exchange.getRequestURI().getRawQuery(), body);
        return body;
    }

    /** Form fields as strings; a file part as {filename, size, bytes (one ISO-8859-1 character each)}. */
    private static void parseParts(String text, String boundary, JsonObject into) {
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (file.find() && file.start() < split) {
                JsonObject upload = new JsonObject();
                upload.addProperty("filename", file.group(1));
                upload.addProperty("size", value.length());
                upload.addProperty("bytes", value);
                into.add(name.group(1), upload);
            } else {
                into.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parsePairs(String text, JsonObject into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !into.has(pair.substring(0, eq))) {
                into.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
