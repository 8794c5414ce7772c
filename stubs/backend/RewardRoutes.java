package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the back end's reading-reward and task endpoints: the count-down reward of a lap,
 * the cumulative reading task, the new-user log-in bonus and the task pop-ups of the main tabs, and
 * the interactive ad service's floating ad (widget fill) and web banner (raw JSON, no envelope).
 * Each user (by account logged in, else uid) has a lap number and the cumulative steps claimed, kept in
 * memory: a lap rewards once, a claimed bonus is not paid twice. The coins are paid into the
 * balance of the account logged in ({@link AccountRoutes}), which the Personal tab shows.
 */
class RewardRoutes {

    /** Seconds of reading that make one lap. */
    static final int LAP_TIME = 30;
    /** Coins of one lap. */
    static final int LAP_COINS = 10;
    /** The cumulative task: laps read today and the coins each step pays. */
    static final int[] STEP_LAPS = {2, 5, 10};
    static final int[] STEP_COINS = {20, 50, 100};
    static final int LOGIN_BONUS = 100;
    /** Business code of a reward that needs a log-in. */
    static final int NEED_LOGIN = 1102;
    static final int ALREADY_CLAIMED = 1103;

    static class User {
        int lap;
        int readingCoins;
        final Set<Integer> stepsClaimed = new HashSet<>();
        boolean loginBonusPaid;
        final Set<String> popupsClosed = new HashSet<>();
    }

    private final Map<String, User> users = new HashMap<>();
    private final LocalBackend backend;

    private RewardRoutes(LocalBackend backend) {
        this.backend = backend;
    }

    static void install(LocalBackend backend) {
        RewardRoutes rewards = new RewardRoutes(backend);
        backend.route("/v1/tasks/reading/reward", rewards::readingReward);
        backend.route("/v1/tasks/reading/progress/query", body -> LocalBackend.ok(rewards.progress(body)));
        backend.route("/v1/tasks/reading/progress/reward", rewards::progressReward);
        backend.route("/v1/tasks/login/reward", rewards::loginReward);
        backend.route("/v1/popup/query", rewards::popup);
        backend.route("/api/ig/widget/topnews/fill", query -> widgetFill(backend, query));
        backend.route("/api/ig/widget/track", body -> new JsonObject());
        backend.route("/api/ig/sdk/popupbanner/query", RewardRoutes::popupBanner);
    }

    private synchronized User user(JsonObject body) {
        Long account = AccountRoutes.accountUid(backend, body);
        String key = account == null ? "uid:" + LocalBackend.firstString(body, "uid") : "account:" + account;
        return users.computeIfAbsent(key, k -> new User());
    }

    private boolean loggedIn(JsonObject body) {
        return AccountRoutes.pay(backend, body, 0) != null;
    }

    /** The bonus of a user's lap; its params name the lap, so that it can be claimed once. */
    private static JsonObject bonus(int lap, String url) {
        JsonObject params = new JsonObject();
        params.addProperty("lap", lap);
        JsonObject bonus = new JsonObject();
        bonus.addProperty("url", url);
        bonus.add("params", params);
        bonus.addProperty("value", LAP_COINS);
        bonus.addProperty("display_value", LAP_COINS);
        return bonus;
    }

    private static JsonObject config() {
        JsonObject config = new JsonObject();
        config.addProperty("lap_time", LAP_TIME);
        config.addProperty("auto_receive", true);
        config.addProperty("reward_explain", "Read for " + LAP_TIME + " seconds to earn " + LAP_COINS + " coins");
        return config;
    }

    private static JsonObject error(int code, String msg, JsonObject data) {
        JsonObject reply = LocalBackend.ok(data);
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The lap named by the bonus the app claims, else by the one of its last refused claim. */
    private static int claimedLap(JsonObject body) {
        for (String key : new String[]{"next_bonus", "bonus"}) {
            JsonElement bonus = body.get(key);
            if (bonus != null && bonus.isJsonObject() && bonus.getAsJsonObject().has("params")) {
                JsonElement params = bonus.getAsJsonObject().get("params");
                if (params.isJsonObject() && params.getAsJsonObject().has("lap")) {
                    return params.getAsJsonObject().get("lap").getAsInt();
                }
            }
        }
        return -1;
    }

    JsonObject readingReward(JsonObject body) {
        User user = user(body);
        JsonObject data = new JsonObject();
        data.add("config", config());
        synchronized (user) {
            // content_id 0 asks for the settings and the bonus of the next lap only.
            if ("0".equals(LocalBackend.firstString(body, "content_id"))) {
                data.add("next_bonus", bonus(user.lap, ""));
                return LocalBackend.ok(data);
            }
            if (!loggedIn(body)) {
                JsonObject wait = new JsonObject();
                wait.addProperty("login_xu", LAP_COINS);
                wait.addProperty("login_xu_text", LAP_COINS + " coins");
                wait.add("bonus", bonus(user.lap, ""));
                return error(NEED_LOGIN, "Log in to receive your reading reward", wait);
            }
            if (claimedLap(body) != user.lap) {
                return error(ALREADY_CLAIMED, "This reward was already received", new JsonObject());
            }
            user.lap++;
            long coins = AccountRoutes.pay(backend, body, LAP_COINS).longValue();
            user.readingCoins += LAP_COINS;
            boolean stepReached = false;
            for (int laps : STEP_LAPS) {
                stepReached |= laps == user.lap;
            }
            data.add("bonus", bonus(user.lap - 1, stepReached
                    ? "xblocal://query_cumulative_readreward" : "xblocal://show_auto_reward_toast"));
            data.add("next_bonus", bonus(user.lap, ""));
            data.addProperty("coins", coins);
            return LocalBackend.ok(data);
        }
    }

    JsonObject progress(JsonObject body) {
        User user = user(body);
        JsonObject data = new JsonObject();
        synchronized (user) {
            JsonArray steps = new JsonArray();
            boolean canReward = false;
            for (int i = 0; i < STEP_LAPS.length; i++) {
                JsonObject step = new JsonObject();
                step.addProperty("count", STEP_LAPS[i]);
                step.addProperty("coin", String.valueOf(STEP_COINS[i]));
                step.addProperty("status", user.stepsClaimed.contains(i));
                steps.add(step);
                canReward |= user.lap >= STEP_LAPS[i] && !user.stepsClaimed.contains(i);
            }
            data.addProperty("current", user.lap);
            data.addProperty("can_reward", canReward);
            data.addProperty("max_count", STEP_LAPS[STEP_LAPS.length - 1]);
            data.addProperty("already_rewarded_value", user.readingCoins);
            data.add("reward_list", steps);
            Double coins = AccountRoutes.pay(backend, body, 0);
            data.addProperty("coins", coins == null ? 0 : coins.longValue());
        }
        return data;
    }

    /** Pays every reached step of the cumulative task not paid yet. */
    JsonObject progressReward(JsonObject body) {
        User user = user(body);
        if (!loggedIn(body)) {
            return error(NEED_LOGIN, "Log in to receive your reading reward", new JsonObject());
        }
        int paid = 0;
        synchronized (user) {
            for (int i = 0; i < STEP_LAPS.length; i++) {
                if (user.lap >= STEP_LAPS[i] && user.stepsClaimed.add(i)) {
                    paid += STEP_COINS[i];
                }
            }
            AccountRoutes.pay(backend, body, paid);
            user.readingCoins += paid;
        }
        if (paid == 0) {
            return error(ALREADY_CLAIMED, "No reward to receive yet", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("bonus_value", String.valueOf(paid));
        return LocalBackend.ok(data);
    }

    /** The new-user guide of a new registration's settings: its log-in bonus and the page after. */
    static JsonObject newbieGuide(String type) {
        JsonObject guide = new JsonObject();
        guide.addProperty("type", type);
        guide.addProperty("bonus_value", LOGIN_BONUS);
        guide.addProperty("bonus_value_text", LOGIN_BONUS + " coins");
        guide.addProperty("logined_link", "xblocal://home?tab=task");
        return guide;
    }

    JsonObject loginReward(JsonObject body) {
        User user = user(body);
        if (!loggedIn(body)) {
            return error(NEED_LOGIN, "Log in to receive your bonus", new JsonObject());
        }
        synchronized (user) {
            if (user.loginBonusPaid) {
                return error(ALREADY_CLAIMED, "This bonus was already received", new JsonObject());
            }
            user.loginBonusPaid = true;
            AccountRoutes.pay(backend, body, LOGIN_BONUS);
        }
        JsonObject data = new JsonObject();
        data.addProperty("bonus_tip", "+" + LOGIN_BONUS + " coins");
        data.addProperty("bonus_value", LOGIN_BONUS);
        // The reward pop-up, whose "continue" leads to the task tab.
        data.addProperty("redirect_to", "xblocal://reward_pupop_window?from=new_user&reward_text="
                + LOGIN_BONUS + "%20coins&continue_text=Earn%20more&continue_link=xblocal%3A%2F%2Fhome%3Ftab%3Dtask");
        return LocalBackend.ok(data);
    }

    /**
     * The daily task pop-up of the home tab: shown on the tab until the user closes it. Its page
     * is pages/task_popup.html beside this file, served at /pages/task_popup.html.
     */
    JsonObject popup(JsonObject body) {
        User user = user(body);
        String location = LocalBackend.firstString(body, "location");
        String action = LocalBackend.firstString(body, "action");
        String name = "webview_daily_task";
        synchronized (user) {
            if ("close".equals(action)) {
                user.popupsClosed.add(LocalBackend.firstString(body, "last_popup_task_name"));
            }
            if (!"home".equals(location) || user.popupsClosed.contains(name)) {
                return LocalBackend.ok(new JsonObject());
            }
        }
        JsonObject param = new JsonObject();
        // On the app's own domain (register's topnews_domain), whose pages may use the JS bridge.
        param.addProperty("url", "https://task.backend.test/pages/task_popup.html");
        JsonArray locations = new JsonArray();
        locations.add(location);
        JsonObject data = new JsonObject();
        data.addProperty("task_name", name);
        data.add("task_locations", locations);
        data.add("task_param", param);
        data.addProperty("focus", 0);
        return LocalBackend.ok(data);
    }

    /** The interactive ad service of a registration's settings (the app signs its queries with it). */
    static JsonObject fenreriaConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("host", AD_HOST);
        config.addProperty("key", "talriria-widget");
        config.addProperty("secret", "widget-secret");
        config.addProperty("publisher", "talriria");
        config.addProperty("widgetid", 2485);
        return config;
    }

    static final String AD_HOST = "ig.backend.test";

    /** A tracker of one fill, named by the query's nonce. */
    private static String tracker(String event, String widget, String user, String fill) {
        return "https://" + AD_HOST + "/api/ig/widget/track?e=" + event + "&w=" + widget + "&u=" + user + "&f=" + fill;
    }

    /** The floating ad of a widget for a user: two images in turn, its landing page and trackers. */
    static JsonObject widgetFill(LocalBackend backend, JsonObject query) {
        String widget = LocalBackend.firstString(query, "widgetId");
        String user = LocalBackend.firstString(query, "userId");
        String fill = LocalBackend.firstString(query, "nonce");
        JsonObject tracker = new JsonObject();
        tracker.addProperty("impl", tracker("impl", widget, user, fill));
        tracker.addProperty("click", tracker("click", widget, user, fill));
        tracker.addProperty("close", tracker("close", widget, user, fill));
        JsonArray assets = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject window = new JsonObject();
            window.addProperty("width", "64dp");
            window.addProperty("height", "64dp");
            window.addProperty("right", "12dp");
            window.addProperty("bottom", "160dp");
            JsonObject asset = new JsonObject();
            asset.addProperty("assertId", widget + "-" + i);
            asset.addProperty("img", backend.url() + "/img/float_ad_" + i + ".png");
            asset.add("window", window);
            assets.add(asset);
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("landing", "https://" + AD_HOST + "/pages/ad_landing.html?widget=" + widget + "&user=" + user);
        ad.add("tracker", tracker);
        ad.addProperty("assertInterval", 10);
        ad.add("assertList", assets);
        ad.addProperty("cacheEnum", 0);
        return ad;
    }

    /** The web banner of a widget for a user: the page to show. */
    static JsonObject popupBanner(JsonObject query) {
        JsonObject banner = new JsonObject();
        banner.addProperty("landing", "https://" + AD_HOST + "/pages/popup_banner.html?widget="
                + LocalBackend.firstString(query, "widgetId") + "&user=" + LocalBackend.firstString(query, "uid"));
        return banner;
    }
}
