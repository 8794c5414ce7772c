/*
 * Answers the short-video feed, each video's own URL path and the comment endpoints, all
 * registered with LocalBackend.route by install. The feed copies each video of videos.json, three
 * per page, and puts the server's address before its relative url. That url path itself answers
 * only a JSON object with the content id. Comments, replies, likes and the id counter live in maps
 * shared by the handlers, each read or change made under the instance's lock. List pages use the
 * offset as a string token, ten at a time, and a top-level comment carries its first two replies.
 */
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
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the back end's short-video feed, its video files and the comment service: the
 * feed pages through videos.json beside this file, each video's URL points at a small file this
 * server serves, and comments, replies and comment likes are kept in memory.
 */
final class MediaRoutes {

    private static final int VIDEO_PAGE_SIZE = 3;
    private static final int COMMENT_PAGE_SIZE = 10;
    /** Replies shown inside a comment of the list; the rest come from reply_list. */
    private static final int INLINE_REPLIES = 2;

    private final LocalBackend backend;
    private final JsonArray videos;
    /** Top-level comments by content id, newest first. */
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    /** Replies by comment id, oldest first. */
    private final Map<Long, List<JsonObject>> replies = new HashMap<>();
    /** Every comment and reply by id. */
    private final Map<Long, JsonObject> byId = new HashMap<>();
    /** The uids that like a comment, by comment id. */
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(9001);

    private MediaRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        videos = JsonParser.parseString(LocalBackend.resource("videos.json")).getAsJsonArray();
    }

    static void install(LocalBackend backend) throws IOException {
        MediaRoutes media = new MediaRoutes(backend);
        backend.route("/api/short_video/home_feed", media::shortVideoFeed);
        for (JsonElement video : media.videos) {
            String path = video.getAsJsonObject().getAsJsonObject("video_desc").get("url").getAsString();
            long id = video.getAsJsonObject().get("content_id").getAsLong();
            backend.route(path, body -> media.clip(id));
        }
        backend.route("/v1/article/comment_list", media::commentList);
        backend.route("/v1/comment/reply_list", media::replyList);
        backend.route("/v1/article/comment", media::comment);
        backend.route("/v1/comment/reply", media::reply);
        backend.route("/v1/comment/like", media::like);
        backend.route("/v1/comment/delete", media::delete);
    }

    /** Page "page" (from 0) of the videos; a page past the end is empty. */
    private JsonObject shortVideoFeed(JsonObject body) {
        int page = Math.max(0, parseInt(LocalBackend.firstString(body, "page")));
        JsonArray contents = new JsonArray();
        for (int i = page * VIDEO_PAGE_SIZE; i < Math.min(videos.size(), (page + 1) * VIDEO_PAGE_SIZE); i++) {
            JsonObject video = videos.get(i).deepCopy().getAsJsonObject();
            JsonObject desc = video.getAsJsonObject("video_desc");
            desc.addProperty("url", backend.url() + desc.get("url").getAsString());
            contents.add(video);
        }
        JsonObject reply = LocalBackend.ok(contents);
        reply.add("contents", contents);
        reply.addProperty("clear_cache", false);
        return reply;
    }

    /** The video file itself: any small file does, the player under test does not decode it. */
    static JsonObject clip(long contentId) {
        JsonObject clip = new JsonObject();
        clip.addProperty("content_id", contentId);
        return clip;
    }

    private JsonObject commentList(JsonObject body) {
        String uid = LocalBackend.firstString(body, "uid");
        List<JsonObject> list;
        synchronized (this) {
            list = new ArrayList<>(comments.getOrDefault(parseLong(LocalBackend.firstString(body, "content_id")),
                    new ArrayList<>()));
        }
        return page(list, LocalBackend.firstString(body, "page_token"), uid, true);
    }

    private JsonObject replyList(JsonObject body) {
        String uid = LocalBackend.firstString(body, "uid");
        List<JsonObject> list;
        synchronized (this) {
            list = new ArrayList<>(replies.getOrDefault(parseLong(LocalBackend.firstString(body, "comment_id")),
                    new ArrayList<>()));
        }
        return page(list, LocalBackend.firstString(body, "page_token"), uid, false);
    }

    /** One page of list from the offset in token; the next token is empty at the end. */
    private JsonObject page(List<JsonObject> list, String token, String uid, boolean withReplies) {
        int from = Math.max(0, parseInt(token));
        int to = Math.min(list.size(), from + COMMENT_PAGE_SIZE);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(view(list.get(i), uid, withReplies));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page_token", to < list.size() ? String.valueOf(to) : "");
        data.add("hot_comments", new JsonArray());
        data.add("comments", page);
        return LocalBackend.ok(data);
    }

    private JsonObject comment(JsonObject body) {
        String content = LocalBackend.firstString(body, "content");
        if (content.trim().isEmpty()) {
            return error(400, "empty comment");
        }
        long contentId = parseLong(LocalBackend.firstString(body, "content_id"));
        JsonObject comment = newComment(LocalBackend.firstString(body, "uid"), content);
        synchronized (this) {
            comments.computeIfAbsent(contentId, id -> new ArrayList<>()).add(0, comment);
        }
        return LocalBackend.ok(view(comment, LocalBackend.firstString(body, "uid"), true));
    }

    private JsonObject reply(JsonObject body) {
        String content = LocalBackend.firstString(body, "content");
        if (content.trim().isEmpty()) {
            return error(400, "empty comment");
        }
        long commentId = parseLong(LocalBackend.firstString(body, "comment_id"));
        String uid = LocalBackend.firstString(body, "uid");
        JsonObject reply;
        synchronized (this) {
            JsonObject parent = byId.get(commentId);
            if (parent == null) {
                return error(404, "This comment no longer exists");
            }
            reply = newComment(uid, content);
            reply.add("reply_comment", parent.deepCopy());
            replies.computeIfAbsent(commentId, id -> new ArrayList<>()).add(reply);
        }
        return LocalBackend.ok(view(reply, uid, false));
    }

    /** like 1 adds the caller's like, -1 takes it back; one like per user. */
    private JsonObject like(JsonObject body) {
        long commentId = parseLong(LocalBackend.firstString(body, "comment_id"));
        String uid = LocalBackend.firstString(body, "uid");
        synchronized (this) {
            if (!byId.containsKey(commentId)) {
                return error(404, "This comment no longer exists");
            }
            Set<String> users = likes.computeIfAbsent(commentId, id -> new HashSet<>());
            if ("1".equals(LocalBackend.firstString(body, "like"))) {
                users.add(uid);
            } else {
                users.remove(uid);
            }
        }
        return LocalBackend.ok(new JsonObject());
    }

    /** Only the author may delete a comment or a reply. */
    private JsonObject delete(JsonObject body) {
        long commentId = parseLong(LocalBackend.firstString(body, "comment_id"));
        String uid = LocalBackend.firstString(body, "uid");
        synchronized (this) {
            JsonObject comment = byId.get(commentId);
            if (comment == null) {
                return error(404, "This comment no longer exists");
            }
            if (!comment.getAsJsonObject("user").get("id").getAsString().equals(uid)) {
                return error(403, "Only the author can delete this comment");
            }
            byId.remove(commentId);
            for (List<JsonObject> list : comments.values()) {
                list.remove(comment);
            }
            for (List<JsonObject> list : replies.values()) {
                list.remove(comment);
            }
        }
        return LocalBackend.ok(new JsonObject());
    }

    private synchronized JsonObject newComment(String uid, String content) {
        JsonObject user = new JsonObject();
        user.addProperty("id", parseLong(uid));
        user.addProperty("nickname", "Reader " + uid);
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", nextId.getAndIncrement());
        comment.add("user", user);
        comment.addProperty("content", content);
        comment.addProperty("create_time", System.currentTimeMillis() / 1000);
        byId.put(comment.get("comment_id").getAsLong(), comment);
        return comment;
    }

    /** The comment as uid sees it: its counts, whether uid likes it, and its first replies. */
    private synchronized JsonObject view(JsonObject comment, String uid, boolean withReplies) {
        long id = comment.get("comment_id").getAsLong();
        JsonObject view = comment.deepCopy();
        Set<String> users = likes.getOrDefault(id, new HashSet<>());
        List<JsonObject> answers = replies.getOrDefault(id, new ArrayList<>());
        view.addProperty("like_num", users.size());
        view.addProperty("liked", users.contains(uid));
        view.addProperty("reply_num", answers.size());
        if (withReplies) {
            JsonArray shown = new JsonArray();
            for (int i = 0; i < Math.min(INLINE_REPLIES, answers.size()); i++) {
                shown.add(view(answers.get(i), uid, false));
            }
            view.add("replys", shown);
        }
        return view;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
