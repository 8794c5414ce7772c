package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the back end's article part: an article with its body, related articles, an
 * author's posts, likes and follows, and read reports of recommended adverts. Articles are the
 * items of feed.json; articles.json beside this file gives the body of some of them (and an
 * author's posts the feed does not show), any other article gets a body made from its summary and
 * pictures. The videos of videos.json can be liked and opened too. Likes and follows are kept in
 * memory per user (the request's uid), so a like counts once per user and both survive a reload;
 * with no one logged in they are refused with 1102, as the app's log-in prompt expects.
 */
final class ContentRoutes {

    private static final int ERROR_NO_CONTENT = 1404;

    private final LocalBackend backend;
    /** Every article by content id; order holds the feed's, then the posts of articles.json. */
    private final Map<Long, JsonObject> articles = new HashMap<>();
    private final List<JsonObject> order = new ArrayList<>();
    private final JsonObject bodies;
    /** content id -> uids that like it. */
    private final Map<Long, Set<String>> likes = new HashMap<>();
    /** uid -> user ids followed. */
    private final Map<String, Set<Long>> follows = new HashMap<>();
    private final Map<Long, JsonObject> authors = new HashMap<>();

    private ContentRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        // Pictures and sources are named by path, on this server's address.
        JsonObject data = JsonParser.parseString(LocalBackend.resource("articles.json")
                .replaceAll("\"/(img|source)/", "\"" + backend.url() + "/$1/")).getAsJsonObject();
        bodies = data.getAsJsonObject("bodies");
        List<JsonElement> items = new ArrayList<>();
        JsonParser.parseString(FeedRoutes.onServer(backend, "feed.json")).getAsJsonArray().forEach(items::add);
        data.getAsJsonArray("posts").forEach(items::add);
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            long id = item.get("content_id").getAsLong();
            if (!articles.containsKey(id)) {
                articles.put(id, item);
                order.add(item);
            }
            JsonObject author = item.getAsJsonObject("author");
            if (author != null) {
                authors.putIfAbsent(authorId(author), author);
            }
        }
        // The Video tab's videos are liked, counted and linked as articles (the tab asks for each
        // one's detail), but are not related to them.
        for (JsonElement element : JsonParser.parseString(FeedRoutes.onServer(backend, "videos.json")).getAsJsonArray()) {
            JsonObject video = element.getAsJsonObject();
            articles.putIfAbsent(video.get("content_id").getAsLong(), video);
            authors.putIfAbsent(authorId(video.getAsJsonObject("author")), video.getAsJsonObject("author"));
        }
    }

    static void install(LocalBackend backend) throws IOException {
        ContentRoutes routes = new ContentRoutes(backend);
        backend.route("/api/content/article", routes::article);
        backend.route("/api/content/content_recommend", routes::recommend);
        backend.route("/api/community/user_posts", routes::userPosts);
        // A read report of a recommended advert: nothing to answer.
        backend.route("/v1/read_advert", body -> LocalBackend.ok(new JsonObject()));
        backend.route("/v1/article/like", routes::like);
        backend.route("/v1/user/follow", routes::follow);
        backend.route("/v1/user/follow_state", routes::followState);
        backend.route("/v1/user/follow_info", routes::followInfo);
    }

    private static long authorId(JsonObject author) {
        JsonElement id = author.has("id") ? author.get("id") : author.get("uid");
        return id == null ? 0 : id.getAsLong();
    }

    private static String uid(JsonObject body) {
        return LocalBackend.firstString(body, "uid", "did");
    }

    private static long number(JsonObject body, String key) {
        try {
            return Long.parseLong(LocalBackend.firstString(body, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The item as this user sees it: like and follow state, counts, links, author id. */
    private JsonObject view(JsonObject item, String uid) {
        long id = item.get("content_id").getAsLong();
        JsonObject copy = item.deepCopy();
        synchronized (this) {
            Set<String> likers = likes.getOrDefault(id, new HashSet<>());
            copy.addProperty("liked", likers.contains(uid));
            copy.addProperty("liked_num", (item.has("liked_num") ? item.get("liked_num").getAsInt() : 0) + likers.size());
            if (copy.has("author")) {
                JsonObject author = user(authorId(copy.getAsJsonObject("author")), uid);
                copy.add("author", author);
            }
        }
        String link = backend.url() + "/a/" + id;
        copy.addProperty("share_url", link);
        copy.addProperty("fb_share_url", link);
        if (!copy.has("raw_url")) {
            copy.addProperty("raw_url", backend.url() + "/source/" + id);
        }
        return copy;
    }

    private synchronized JsonObject user(long userId, String uid) {
        JsonObject user = new JsonObject();
        JsonObject known = authors.get(userId);
        user.addProperty("id", userId);
        user.addProperty("nickname", known != null ? known.get("nickname").getAsString() : "Reader " + userId);
        user.addProperty("avatar", backend.url() + "/img/avatar" + userId + ".png");
        user.addProperty("can_follow", true);
        user.addProperty("is_follow", follows.getOrDefault(uid, new HashSet<>()).contains(userId));
        Set<Long> ofUser = follows.get(String.valueOf(userId));
        user.addProperty("is_follower", ofUser != null && uid.matches("\\d+") && ofUser.contains(Long.parseLong(uid)));
        return user;
    }

    /** The article of content_id with its elements: its own body, else one made from the item. */
    private JsonObject article(JsonObject body) {
        long id = number(body, "content_id");
        JsonObject item = articles.get(id);
        if (item == null) {
            return error(ERROR_NO_CONTENT, "content not found");
        }
        JsonObject article = view(item, uid(body));
        JsonObject own = bodies.getAsJsonObject(String.valueOf(id));
        JsonArray elements = new JsonArray();
        if (own != null) {
            elements = own.getAsJsonArray("elements");
            if (own.has("raw_url")) {
                article.addProperty("raw_url", own.get("raw_url").getAsString());
            }
        } else {
            for (JsonElement pic : item.has("pics") ? item.getAsJsonArray("pics") : new JsonArray()) {
                JsonObject part = new JsonObject();
                part.addProperty("a", "i");
                JsonObject newsPic = pic.getAsJsonObject();
                part.add("o", newsPic.has("origin") ? newsPic.get("origin") : newsPic.get("thumb"));
                elements.add(part);
            }
            JsonObject text = new JsonObject();
            text.addProperty("a", "p");
            text.addProperty("c", item.has("summary") ? item.get("summary").getAsString() : item.get("title").getAsString());
            elements.add(text);
        }
        article.addProperty("elements", elements.toString());
        return LocalBackend.ok(article);
    }

    /** Up to four other articles, those after content_id first; the same channel when cids names one. */
    private JsonObject recommend(JsonObject body) {
        long id = number(body, "content_id");
        String cid = body.has("cids") && body.get("cids").isJsonArray() && body.getAsJsonArray("cids").size() > 0
                ? body.getAsJsonArray("cids").get(0).getAsString() : "0";
        int from = Math.max(0, order.indexOf(articles.get(id)));
        JsonArray related = new JsonArray();
        for (int i = 1; i < order.size() && related.size() < 4; i++) {
            JsonObject item = order.get((from + i) % order.size());
            boolean sameChannel = "0".equals(cid) || !item.has("cid") || cid.equals(item.get("cid").getAsString());
            if (item.has("title") && sameChannel) {
                related.add(view(item, uid(body)));
            }
        }
        return LocalBackend.ok(related);
    }

    /** The author's posts, newest first, page page_num (from 1) of page_size items. */
    private JsonObject userPosts(JsonObject body) {
        long authorId = number(body, "author_id");
        long page = Math.max(1, number(body, "page_num"));
        long size = Math.max(1, number(body, "page_size"));
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject item : order) {
            if (item.has("author") && authorId(item.getAsJsonObject("author")) == authorId) {
                posts.add(item);
            }
        }
        posts.sort((a, b) -> Long.compare(b.get("pub_utc").getAsLong(), a.get("pub_utc").getAsLong()));
        JsonArray data = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            data.add(view(posts.get((int) i), uid(body)));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("total_count", posts.size());
        JsonObject reply = LocalBackend.ok(data);
        reply.add("page_info", pageInfo);
        return reply;
    }

    /** like 1 adds this user's like, -1 takes it back; answers the count at the root. */
    private JsonObject like(JsonObject body) {
        if (AccountRoutes.accountUid(backend, body) == null) {
            return error(RewardRoutes.NEED_LOGIN, "Log in to like");
        }
        long id = number(body, "content_id");
        if (!articles.containsKey(id)) {
            return error(ERROR_NO_CONTENT, "content not found");
        }
        synchronized (this) {
            Set<String> likers = likes.computeIfAbsent(id, k -> new HashSet<>());
            if (number(body, "like") > 0) {
                likers.add(uid(body));
            } else {
                likers.remove(uid(body));
            }
        }
        JsonObject reply = LocalBackend.ok(new JsonObject());
        reply.add("liked_num", view(articles.get(id), uid(body)).get("liked_num"));
        return reply;
    }

    /** follow_state 1 follows target_user_id, -1 unfollows. */
    private JsonObject follow(JsonObject body) {
        if (AccountRoutes.accountUid(backend, body) == null) {
            return error(RewardRoutes.NEED_LOGIN, "Log in to follow");
        }
        long target = number(body, "target_user_id");
        if (target <= 0) {
            return error(ERROR_NO_CONTENT, "user not found");
        }
        synchronized (this) {
            Set<Long> followed = follows.computeIfAbsent(uid(body), k -> new HashSet<>());
            if (number(body, "follow_state") > 0) {
                followed.add(target);
            } else {
                followed.remove(target);
            }
        }
        return LocalBackend.ok(new JsonObject());
    }

    /** {"<user id>": followed} for each of user_id_list, at the root key follow_state. */
    private JsonObject followState(JsonObject body) {
        JsonObject state = new JsonObject();
        JsonElement list = body.get("user_id_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) {
                state.add(id.getAsString(), user(id.getAsLong(), uid(body)).get("is_follow"));
            }
        }
        JsonObject reply = LocalBackend.ok(new JsonObject());
        reply.add("follow_state", state);
        return reply;
    }

    /** The user of target_user_id with their fans and following counts. */
    private synchronized JsonObject followInfo(JsonObject body) {
        long target = number(body, "target_user_id");
        int fans = 0;
        for (Set<Long> followed : follows.values()) {
            fans += followed.contains(target) ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("fans", fans);
        info.addProperty("following", follows.getOrDefault(String.valueOf(target), new HashSet<>()).size());
        info.add("user", user(target, uid(body)));
        return LocalBackend.ok(info);
    }
}
