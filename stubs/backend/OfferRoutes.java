package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the offer wall service (ggw_offer): /api/ggw_offer/v1/init answers a publisher's
 * user the link of the wall's page (web_offerwall.html, served under /web/), /useroffer_info the
 * user's finished and in-progress counts, /list the offers of offers.json the user has not
 * finished. An offer's link (/click, opened when the user taps it) puts it in progress for that
 * user; /postback, the advertiser's report that its task was done, finishes it. State is kept in
 * memory by publisher and user id.
 */
class OfferRoutes {

    static final String HOST = "https://offer.backend.test";
    private static final int CODE_NO_USER = 4001;
    private static final int CODE_NO_OFFER = 4004;

    private final JsonArray offers;
    /** By "publisher/userId": offer id -> true once finished, false while in progress. */
    private final Map<String, Map<String, Boolean>> users = new HashMap<>();

    private OfferRoutes(JsonArray offers) {
        this.offers = offers;
    }

    static void install(LocalBackend backend) throws IOException {
        OfferRoutes routes = new OfferRoutes(JsonParser.parseString(FeedRoutes.onServer(backend, "offers.json")).getAsJsonArray());
        backend.route("/api/ggw_offer/v1/init", routes::init);
        backend.route("/api/ggw_offer/v1/useroffer_info", routes::userInfo);
        backend.route("/api/ggw_offer/v1/list", routes::list);
        backend.route("/api/ggw_offer/v1/click", body -> routes.report(body, false));
        backend.route("/api/ggw_offer/v1/postback", body -> routes.report(body, true));
    }

    /** The feedback pages of the three walls, for the Personal tab's config. */
    static JsonObject feedback() {
        JsonObject feedback = new JsonObject();
        for (String wall : new String[]{"fyber", "tapjoy", "xbnet"}) {
            JsonObject page = new JsonObject();
            page.addProperty("url", HOST + "/web/offerwall_feedback.html?wall=" + wall);
            feedback.add(wall, page);
        }
        return feedback;
    }

    private JsonObject init(JsonObject body) {
        String user = user(body);
        if (user == null) {
            return error(CODE_NO_USER, "publisher or userId is empty");
        }
        JsonObject data = new JsonObject();
        data.addProperty("link", HOST + "/web/offerwall.html?" + query(body));
        return LocalBackend.ok(data);
    }

    private synchronized JsonObject userInfo(JsonObject body) {
        String user = user(body);
        if (user == null) {
            return error(CODE_NO_USER, "publisher or userId is empty");
        }
        int finished = 0;
        int inProgress = 0;
        for (boolean done : users.getOrDefault(user, new HashMap<>()).values()) {
            if (done) {
                finished++;
            } else {
                inProgress++;
            }
        }
        JsonObject infos = new JsonObject();
        infos.addProperty("complete_num", finished);
        infos.addProperty("progress_num", inProgress);
        JsonObject data = new JsonObject();
        data.add("infos", infos);
        return LocalBackend.ok(data);
    }

    private synchronized JsonObject list(JsonObject body) {
        String user = user(body);
        if (user == null) {
            return error(CODE_NO_USER, "publisher or userId is empty");
        }
        Map<String, Boolean> states = users.getOrDefault(user, new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            String id = offer.get("id").getAsString();
            if (Boolean.TRUE.equals(states.get(id))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", offer.get("title").getAsString());
            item.addProperty("coin", offer.get("coin").getAsString());
            item.addProperty("logoImageUrl", offer.get("logo").getAsString());
            item.addProperty("link", HOST + "/api/ggw_offer/v1/click?offer=" + id + "&" + query(body));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("offers", list);
        return LocalBackend.ok(data);
    }

    /** A tap on the offer (in progress) or its advertiser's postback (finished, for good). */
    private synchronized JsonObject report(JsonObject body, boolean finished) {
        String user = user(body);
        String id = LocalBackend.firstString(body, "offer");
        if (user == null) {
            return error(CODE_NO_USER, "publisher or userId is empty");
        }
        boolean known = false;
        for (JsonElement offer : offers) {
            known |= offer.getAsJsonObject().get("id").getAsString().equals(id);
        }
        if (!known) {
            return error(CODE_NO_OFFER, "no such offer");
        }
        Map<String, Boolean> states = users.computeIfAbsent(user, key -> new HashMap<>());
        states.put(id, finished || Boolean.TRUE.equals(states.get(id)));
        JsonObject data = new JsonObject();
        data.addProperty("finished", states.get(id));
        return LocalBackend.ok(data);
    }

    private static String user(JsonObject body) {
        String publisher = LocalBackend.firstString(body, "publisher");
        String userId = LocalBackend.firstString(body, "userId");
        return publisher.isEmpty() || userId.isEmpty() ? null : publisher + "/" + userId;
    }

    private static String query(JsonObject body) {
        return "publisher=" + URLEncoder.encode(LocalBackend.firstString(body, "publisher"), StandardCharsets.UTF_8)
                + "&userId=" + URLEncoder.encode(LocalBackend.firstString(body, "userId"), StandardCharsets.UTF_8);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
