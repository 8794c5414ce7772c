package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The statistics part of the back-end replacement, and its signature check. /api/stat takes the
 * app's gzipped event batches ({uid, device fields..., stats: [{module, event, ...}]}) and counts
 * the events by name for each uid, keeping each. Before any API request is answered, the
 * signatures the app puts on it are recomputed from the body as received, with the key the server
 * shares with the app (the first 16 bytes of SHA-256 over its package name, as
 * com.xb.jni.Encrypt makes it):
 * "Sign" (HMAC-SHA256 hex of the body), "Digest: xbsig_v1=" (the same), "Digest: SHA-256="
 * (base64 SHA-256 of the body) and the stat upload's "sign" (HMAC-SHA1 hex of the unzipped
 * body). A request whose signature does not match is refused with HTTP 401; a request without
 * one is answered as before.
 */
public final class StatRoutes {

    private static final String APP_PACKAGE = "com.talriria.app";
    private static final Map<LocalBackend, StatRoutes> INSTANCES = new WeakHashMap<>();

    /** Events received, by uid, then by event name. */
    private final Map<String, Map<String, Integer>> counts = new HashMap<>();
    /** Every event received, as sent. */
    private final List<JsonObject> events = new ArrayList<>();
    /** Every batch received, as sent (without its events). */
    private final List<JsonObject> batches = new ArrayList<>();
    /** "METHOD /path" of every request whose signatures matched, and of every one refused. */
    private final List<String> signed = new ArrayList<>();
    private final List<String> refused = new ArrayList<>();
    private int unavailable;
    private volatile boolean down;

    static void install(LocalBackend backend) {
        StatRoutes routes = new StatRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, routes);
        }
        backend.filter(routes.signatureCheck());
        backend.route("/api/stat", body -> LocalBackend.ok(routes.receive(body)));
    }

    private static StatRoutes of(LocalBackend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    /** How many events named event the back end has received from uid. */
    public static int count(LocalBackend backend, String uid, String event) {
        StatRoutes routes = of(backend);
        synchronized (routes) {
            Map<String, Integer> events = routes.counts.get(uid);
            return events == null || !events.containsKey(event) ? 0 : events.get(event);
        }
    }

    /** The events named event received so far, each as sent. */
    public static List<JsonObject> events(LocalBackend backend, String event) {
        StatRoutes routes = of(backend);
        List<JsonObject> named = new ArrayList<>();
        synchronized (routes) {
            for (JsonObject stat : routes.events) {
                if (event.equals(LocalBackend.firstString(stat, "event"))) {
                    named.add(stat);
                }
            }
        }
        return named;
    }

    /** The batches received so far, each with its fields but without its events. */
    public static List<JsonObject> batches(LocalBackend backend) {
        StatRoutes routes = of(backend);
        synchronized (routes) {
            return new ArrayList<>(routes.batches);
        }
    }

    /** The requests that carried signatures, all of which matched their body. */
    public static List<String> signed(LocalBackend backend) {
        StatRoutes routes = of(backend);
        synchronized (routes) {
            return new ArrayList<>(routes.signed);
        }
    }

    /** How many uploads /api/stat turned away while down. */
    public static int unavailable(LocalBackend backend) {
        StatRoutes routes = of(backend);
        synchronized (routes) {
            return routes.unavailable;
        }
    }

    /** The requests refused because a signature did not match their body. */
    public static List<String> refused(LocalBackend backend) {
        StatRoutes routes = of(backend);
        synchronized (routes) {
            return new ArrayList<>(routes.refused);
        }
    }

    /** With true, /api/stat answers HTTP 503, as a stat service that is down. */
    public static void setDown(LocalBackend backend, boolean down) {
        of(backend).down = down;
    }

    private synchronized JsonObject receive(JsonObject body) {
        String uid = LocalBackend.firstString(body, "uid");
        Map<String, Integer> events = counts.computeIfAbsent(uid, k -> new HashMap<>());
        JsonArray stats = body.has("stats") && body.get("stats").isJsonArray() ? body.getAsJsonArray("stats") : new JsonArray();
        for (JsonElement stat : stats) {
            if (stat.isJsonObject()) {
                events.merge(LocalBackend.firstString(stat.getAsJsonObject(), "event"), 1, Integer::sum);
                this.events.add(stat.getAsJsonObject());
            }
        }
        JsonObject batch = body.deepCopy();
        batch.remove("stats");
        batch.addProperty("events", stats.size());
        batches.add(batch);
        JsonObject data = new JsonObject();
        data.addProperty("received", stats.size());
        return data;
    }

    private Filter signatureCheck() {
        return new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                byte[] raw = exchange.getRequestBody().readAllBytes();
                exchange.setStreams(new ByteArrayInputStream(raw), null);
                String path = exchange.getRequestURI().getPath();
                String request = exchange.getRequestMethod() + " " + path;
                Boolean matched = signed(path, exchange.getRequestHeaders(), raw);
                int status = 0;
                synchronized (StatRoutes.this) {
                    if (Boolean.FALSE.equals(matched)) {
                        refused.add(request);
                        status = 401;
                    } else if (down && path.equals("/api/stat")) {
                        unavailable++;
                        status = 503;
                    } else if (matched != null) {
                        signed.add(request);
                    }
                }
                if (status == 0) {
                    chain.doFilter(exchange);
                    return;
                }
                byte[] reply = ("{\"code\":" + status + ",\"msg\":\"" + (status == 401 ? "bad signature" : "service unavailable")
                        + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(status, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }

            @Override
            public String description() {
                return "signature check";
            }
        };
    }

    /** Whether the signatures the request carries match its body; null when it carries none. */
    private static Boolean signed(String path, Headers headers, byte[] raw) throws IOException {
        byte[] body = raw;
        if ("gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        Boolean matched = null;
        String sign = headers.getFirst("Sign");
        if (sign != null) {
            matched = sign.equals(path.equals("/api/stat") ? hmacHex("HmacSHA1", body) : hmacHex("HmacSHA256", body));
        }
        String digest = headers.getFirst("Digest");
        if (digest != null && digest.startsWith("xbsig_v1=")) {
            matched = !Boolean.FALSE.equals(matched) && digest.equals("xbsig_v1=" + hmacHex("HmacSHA256", body));
        } else if (digest != null && digest.startsWith("SHA-256=")) {
            matched = !Boolean.FALSE.equals(matched)
                    && digest.equals("SHA-256=" + Base64.getEncoder().encodeToString(sha256(body)));
        }
        return matched;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String algorithm, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            byte[] key = Arrays.copyOf(sha256(APP_PACKAGE.getBytes(StandardCharsets.UTF_8)), 16);
            mac.init(new SecretKeySpec(key, algorithm));
            byte[] out = mac.doFinal(data);
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
