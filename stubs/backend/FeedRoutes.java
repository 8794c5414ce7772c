package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the back end's home feed and its entries: the feed of each channel (by cid) from
 * feed.json, handed to each user page by page, each item once, until the channel is used up; the
 * header entries, the pinned entry above each channel and the small-withdrawal patch from
 * feed_entries.json. What each user has been handed is kept in memory.
 */
class FeedRoutes {

    private static final int PAGE_SIZE = 5;

    private final JsonArray feed;
    private final JsonObject entries;
    /** By user and channel: the content ids already handed to that user in that channel. */
    private final Map<String, Set<String>> handed = new HashMap<>();
    /** Users that have been offered the small-withdrawal patch. */
    private final Set<String> offered = new HashSet<>();

    private FeedRoutes() throws IOException {
        feed = JsonParser.parseString(LocalBackend.resource("feed.json")).getAsJsonArray();
        entries = JsonParser.parseString(LocalBackend.resource("feed_entries.json")).getAsJsonObject();
    }

    static void install(LocalBackend backend) throws IOException {
        FeedRoutes routes = new FeedRoutes();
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

    /** The entry pinned above the channel cid of the tab; none for a channel without one. */
    private JsonObject pinnedEntry(JsonObject body) {
        JsonObject tab = entries.getAsJsonObject("pinned_entry")
                .getAsJsonObject(LocalBackend.firstString(body, "tab"));
        JsonElement pinned = tab == null ? null : tab.get(LocalBackend.firstString(body, "cid"));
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
}
