package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the back end's web pages and install attribution: the small HTML pages under /web/
 * (web_NAME.html beside this file; PAGE_HOST in a page becomes the address it was asked on; fresh
 * for MAX_AGE seconds, then revalidated by ETag), and
 * /v1/users/report_deeplink, which keeps each user's attribution reports in memory and answers how
 * many it holds for that user.
 * /v1/config/init serves config.json (its /img/ paths on this server) with the web tabs a run adds after its own tabs.
 */
public final class WebRoutes {

    private static final Map<LocalBackend, WebRoutes> INSTANCES = new WeakHashMap<>();

    /** Seconds a page may be kept without asking again. */
    private static final int MAX_AGE = 300;

    /** By user: the attribution reports received, each as its source and data. */
    private final Map<String, List<JsonObject>> reports = new HashMap<>();

    /** The web tabs added to config.json's tabs. */
    private final JsonArray webTabs = new JsonArray();

    /** The game group config.json's fenreria game is served with, when set. */
    private volatile String gameGroup;

    static void install(LocalBackend backend) {
        WebRoutes routes = new WebRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, routes);
        }
        backend.context("/web/", routes::page);
        backend.route("/v1/users/report_deeplink", routes::reportDeeplink);
        backend.route("/v1/config/init", body -> routes.config(backend));
    }

    /** From now on the server's tabs end with a web tab id, titled title, showing link. */
    public static void addWebTab(LocalBackend backend, String id, String title, String link) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", id);
        tab.addProperty("type", "web");
        tab.addProperty("title", title);
        tab.addProperty("link", link);
        WebRoutes routes;
        synchronized (INSTANCES) {
            routes = INSTANCES.get(backend);
        }
        synchronized (routes.webTabs) {
            routes.webTabs.add(tab);
        }
    }

    /** From now on the server puts the app's reader in the article game's group ("a", "b" or "c"). */
    public static void setGameGroup(LocalBackend backend, String group) {
        synchronized (INSTANCES) {
            INSTANCES.get(backend).gameGroup = group;
        }
    }

    private JsonObject config(LocalBackend backend) {
        JsonObject config;
        try {
            config = JsonParser.parseString(FeedRoutes.onServer(backend, "config.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (webTabs) {
            config.getAsJsonArray("tabs").addAll(webTabs);
        }
        if (gameGroup != null) {
            config.getAsJsonObject("fenreria").getAsJsonObject("game").addProperty("group", gameGroup);
        }
        return LocalBackend.ok(config);
    }

    /** /web/NAME.html is web_NAME.html, 404 for a page there is none of; max-age, ETag and 304 as a host does. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/web/".length()).replace('/', '_');
        String html;
        try {
            html = LocalBackend.resource("web_" + name);
        } catch (IOException e) {
            send(exchange, 404, "<html><body>no page " + name + "</body></html>");
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        html = html.replace("PAGE_HOST", "http://" + host);
        String tag = "\"" + Integer.toHexString(html.hashCode()) + "\"";
        exchange.getResponseHeaders().set("ETag", tag);
        exchange.getResponseHeaders().set("Cache-Control", "max-age=" + MAX_AGE);
        if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, html);
    }

    private JsonObject reportDeeplink(JsonObject body) {
        JsonObject report = new JsonObject();
        report.addProperty("source", LocalBackend.firstString(body, "source"));
        report.addProperty("appsflyer_id", LocalBackend.firstString(body, "appsflyer_id"));
        report.add("data", body.get("data"));
        JsonObject data = new JsonObject();
        synchronized (reports) {
            List<JsonObject> list = reports.computeIfAbsent(LocalBackend.firstString(body, "uid", "did"),
                    key -> new ArrayList<>());
            list.add(report);
            JsonArray sources = new JsonArray();
            for (JsonObject one : list) {
                sources.add(one.get("source"));
            }
            data.add("sources", sources);
        }
        return LocalBackend.ok(data);
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
