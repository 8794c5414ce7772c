package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the back end's home feed and its entries: the feed of each channel (by cid) from
 * feed.json, handed to each user page by page, each item once, until the channel is used up; the
 * header entries, the pinned entry above each channel and the small-withdrawal patch from
 * feed_entries.json. What each user has been handed is kept in memory. Pictures (/img/...),
 * videos (/media/...) and pages (/pages/...) are named by path on this server: a picture is an
 * uploaded avatar (see {@link AccountRoutes}) or else one of the few plain placeholder PNGs of img/,
 * picked by its path; a video is the small file of {@link MediaRoutes}.
 */
class FeedRoutes {

    private static final int PAGE_SIZE = 5;

    private final JsonArray feed;
    private final JsonObject entries;
    /** By user and channel: the content ids already handed to that user in that channel. */
    private final Map<String, Set<String>> handed = new HashMap<>();
    /** By user and channel: how many times its pinned entry was asked for. */
    private final Map<String, Integer> shown = new HashMap<>();
    /** Users that have been offered the small-withdrawal patch. */
    private final Set<String> offered = new HashSet<>();

    private FeedRoutes(LocalBackend backend) throws IOException {
        feed = JsonParser.parseString(onServer(backend, "feed.json")).getAsJsonArray();
        entries = JsonParser.parseString(onServer(backend, "feed_entries.json")).getAsJsonObject();
        // Each item's share links, as the article answer gives them.
        for (JsonElement item : feed) {
            String link = backend.url() + "/a/" + item.getAsJsonObject().get("content_id").getAsString();
            item.getAsJsonObject().addProperty("share_url", link);
            item.getAsJsonObject().addProperty("fb_share_url", link);
        }
    }

    /** The data file with its paths (/img/..., /media/...) on this server's address. */
    static String onServer(LocalBackend backend, String name) throws IOException {
        return LocalBackend.resource(name).replaceAll("\"/(img|media|pages)/", "\"" + backend.url() + "/$1/");
    }

    static void install(LocalBackend backend) throws IOException {
        FeedRoutes routes = new FeedRoutes(backend);
        backend.context("/img/", exchange -> image(backend, exchange));
        for (JsonElement item : routes.feed) {
            JsonObject video = item.getAsJsonObject().getAsJsonObject("video_desc");
            long id = item.getAsJsonObject().get("content_id").getAsLong();
            if (video != null) {
                backend.route(video.get("url").getAsString().substring(backend.url().length()), body -> MediaRoutes.clip(id));
            }
        }
        backend.route("/api/main/home_feed", routes::homeFeed);
        backend.route("/v1/config/get_main_entry", body -> LocalBackend.ok(routes.entries.get("main_entry")));
        backend.route("/v1/config/get_pinned_entry", routes::pinnedEntry);
        backend.route("/v1/popup/small_withdrawal/query", routes::smallWithdrawal);
    }

    private static String user(JsonObject body) {
        return LocalBackend.firstString(body, "uid", "did", "adid");
    }

    /**
     * The next items of the channel cid that this user has not been handed yet, at most a page;
     * an empty page once the channel is used up. The newest page (d "0") is read from the root,
     * a further page (d "1") from data, so both carry it.
     */
    private JsonObject homeFeed(JsonObject body) {
        String cid = LocalBackend.firstString(body, "cid");
        JsonArray page = new JsonArray();
        synchronized (handed) {
            Set<String> seen = handed.computeIfAbsent(user(body) + "/" + cid, key -> new HashSet<>());
            for (JsonElement item : feed) {
                JsonObject content = item.getAsJsonObject();
                String id = content.get("content_id").getAsString();
                if (page.size() < PAGE_SIZE && cid.equals(content.get("cid").getAsString()) && seen.add(id)) {
                    page.add(content);
                }
            }
        }
        JsonObject reply = LocalBackend.ok(page);
        reply.add("contents", page);
        reply.addProperty("clear_cache", false);
        return reply;
    }

    /**
     * The entry pinned above the channel cid of the tab; none for a channel without one. A channel
     * with a list of entries hands each user the next one each time the channel asks (when it
     * comes into view), in turn.
     */
    private JsonObject pinnedEntry(JsonObject body) {
        JsonObject tab = entries.getAsJsonObject("pinned_entry")
                .getAsJsonObject(LocalBackend.firstString(body, "tab"));
        String cid = LocalBackend.firstString(body, "cid");
        JsonElement pinned = tab == null ? null : tab.get(cid);
        if (pinned != null && pinned.isJsonArray()) {
            synchronized (shown) {
                int turn = shown.merge(user(body) + "/" + cid, 1, Integer::sum) - 1;
                pinned = pinned.getAsJsonArray().get(turn % pinned.getAsJsonArray().size());
            }
        }
        return LocalBackend.ok(pinned == null ? new JsonObject() : pinned);
    }

    /** Offered once to each user, open for a day from then; afterwards nothing to show. */
    private JsonObject smallWithdrawal(JsonObject body) {
        synchronized (offered) {
            if (!offered.add(user(body))) {
                return LocalBackend.ok(new JsonObject());
            }
        }
        JsonObject patch = entries.getAsJsonObject("small_withdrawal").deepCopy();
        patch.addProperty("end_time", System.currentTimeMillis() / 1000 + 24 * 3600);
        return LocalBackend.ok(patch);
    }

    /** A picture: the uploaded avatar at its address, else one of the placeholders, the same one for the same path. */
    private static void image(LocalBackend backend, HttpExchange exchange) throws IOException {
        String[] colours = {"grey", "red", "blue"};
        String path = exchange.getRequestURI().getPath();
        byte[] avatar = AccountRoutes.avatar(backend, path);
        byte[] png = avatar;
        if (png == null) {
            try (InputStream in = FeedRoutes.class.getResourceAsStream(
                    "img/" + colours[Math.floorMod(path.hashCode(), colours.length)] + ".png")) {
                png = in.readAllBytes();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", avatar == null ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }
}
