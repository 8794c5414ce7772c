package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The account part of the back-end replacement: one-time codes sent to phone numbers, log-in by
 * phone, Facebook or Google, session tokens with an expiry, binding a phone or Facebook, log-out,
 * the profile (get_info, update_info, update_avatar) and the Personal tab's entries. State is kept
 * in memory; a code "sent" to a number is held here, where {@link #sentCode} reads it as the
 * phone's inbox.
 */
public final class AccountRoutes {

    static final int CODE_BAD_PHONE = 1001;
    static final int CODE_BAD_OTP = 1003;
    static final int CODE_NOT_LOGGED_IN = 1101;
    static final int CODE_BAD_SIGN_IN = 1102;
    private static final long TOKEN_LIFE_MS = 30L * 24 * 3600 * 1000;
    private static final Map<LocalBackend, AccountRoutes> INSTANCES = new WeakHashMap<>();

    private final SecureRandom random = new SecureRandom();
    /** This server's address, where uploaded avatars are served (/img/...). */
    private final String url;
    private final AtomicLong nextUid = new AtomicLong(5001);
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Uploaded avatars' bytes by their address up to the size, "/img/avatar/<uid>_". */
    private final Map<String, byte[]> avatars = new HashMap<>();

    private static final class Account {
        long uid;
        String nickname = "";
        String gender = "";
        String avatar = "";
        String email = "";
        String phone = "";
        String facebookId = "";
        String googleId = "";
        double balance;
    }

    private static final class Session {
        Account account;
        long expires;
    }

    private AccountRoutes(String url) {
        this.url = url;
    }

    static void install(LocalBackend backend) {
        AccountRoutes routes = new AccountRoutes(backend.url());
        synchronized (INSTANCES) {
            INSTANCES.put(backend, routes);
        }
        backend.route("/v1/otp/send", routes::sendOtp);
        backend.route("/v1/otp/verify", routes::verifyOtp);
        backend.route("/v1/accounts/login", routes::login);
        backend.route("/v1/accounts/bind", routes::bind);
        backend.route("/v1/accounts/logout", routes::logout);
        backend.route("/v1/users/get_info", routes::getInfo);
        backend.route("/v1/users/update_info", routes::updateInfo);
        backend.route("/v1/users/update_avatar", routes::updateAvatar);
        backend.route("/v1/config/get_user_entry", routes::userEntry);
    }

    /** The last code the back end sent to phone ("+<prefix><number>"), or null: the phone's inbox. */
    public static String sentCode(LocalBackend backend, String phone) {
        AccountRoutes routes = of(backend);
        synchronized (routes) {
            return routes.codes.get(phone);
        }
    }

    /** Ends every session's validity now, as time passing beyond the tokens' expiry would. */
    public static void expireSessions(LocalBackend backend) {
        AccountRoutes routes = of(backend);
        synchronized (routes) {
            for (Session session : routes.sessions.values()) {
                session.expires = 0;
            }
        }
    }

    /**
     * Adds coins to the balance of the account logged in with the body's token (the reward routes
     * pay here) and returns the new balance; null when no one is logged in with it.
     */
    static Double pay(LocalBackend backend, JsonObject body, double coins) {
        AccountRoutes routes = of(backend);
        synchronized (routes) {
            Account account = routes.loggedIn(body);
            if (account == null) {
                return null;
            }
            account.balance += coins;
            return account.balance;
        }
    }

    /** The uid of the account logged in with the body's token, whichever session; null when no one is. */
    static Long accountUid(LocalBackend backend, JsonObject body) {
        AccountRoutes routes = of(backend);
        synchronized (routes) {
            Account account = routes.loggedIn(body);
            return account == null ? null : account.uid;
        }
    }

    /** The bytes uploaded for an avatar's address (/img/avatar/<uid>_<size>.jpg, any size), or null. */
    static byte[] avatar(LocalBackend backend, String path) {
        AccountRoutes routes = of(backend);
        synchronized (routes) {
            return routes.avatars.get(path.substring(0, path.lastIndexOf('_') + 1));
        }
    }

    private static AccountRoutes of(LocalBackend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    private synchronized JsonObject sendOtp(JsonObject body) {
        String phone = LocalBackend.firstString(body, "mobile_phone");
        if (!phone.matches("\\+\\d{7,16}")) {
            return error(CODE_BAD_PHONE, "Invalid phone number");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return LocalBackend.ok(new JsonObject());
    }

    private synchronized JsonObject verifyOtp(JsonObject body) {
        if (!codeMatches(LocalBackend.firstString(body, "mobile_phone"), LocalBackend.firstString(body, "otp_code"))) {
            return error(CODE_BAD_OTP, "Invalid verification code");
        }
        return LocalBackend.ok(new JsonObject());
    }

    private synchronized JsonObject login(JsonObject body) {
        String platform = LocalBackend.firstString(body, "platform");
        JsonObject data = object(body, "data");
        Account account;
        if ("mobile_phone".equals(platform)) {
            String phone = LocalBackend.firstString(data, "mobile_phone");
            if (!codeMatches(phone, LocalBackend.firstString(data, "otp_code"))) {
                return error(CODE_BAD_OTP, "Invalid verification code");
            }
            codes.remove(phone);
            account = find("phone", phone);
            if (account == null) {
                account = create(body);
                account.phone = phone;
                account.nickname = "User" + phone.substring(phone.length() - 4);
            }
        } else if ("facebook".equals(platform)) {
            JsonObject graph = object(data, "graph_object");
            String id = LocalBackend.firstString(graph, "id");
            if (id.isEmpty() || LocalBackend.firstString(data, "input_token").isEmpty()) {
                return error(CODE_BAD_SIGN_IN, "Facebook sign-in failed");
            }
            account = find("facebook", id);
            if (account == null) {
                account = create(body);
                linkFacebook(account, graph);
            }
        } else if ("google".equals(platform)) {
            JsonObject claims = idTokenClaims(LocalBackend.firstString(data, "id_token"));
            String id = LocalBackend.firstString(claims, "sub");
            if (id.isEmpty() || !id.equals(LocalBackend.firstString(data, "google_user_id"))) {
                return error(CODE_BAD_SIGN_IN, "Google sign-in failed");
            }
            account = find("google", id);
            if (account == null) {
                account = create(body);
                account.googleId = id;
                account.nickname = LocalBackend.firstString(claims, "name");
                account.email = LocalBackend.firstString(claims, "email");
            }
        } else {
            return error(CODE_BAD_SIGN_IN, "Unknown platform " + platform);
        }
        Session session = new Session();
        session.account = account;
        session.expires = System.currentTimeMillis() + TOKEN_LIFE_MS;
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(token, session);
        JsonObject secret = new JsonObject();
        secret.addProperty("uid", account.uid);
        secret.addProperty("access_token", token);
        secret.addProperty("expired_ts", session.expires / 1000);
        JsonObject reply = new JsonObject();
        reply.add("secret", secret);
        reply.add("account", accountJson(account));
        return LocalBackend.ok(reply);
    }

    private synchronized JsonObject bind(JsonObject body) {
        Account account = loggedIn(body);
        if (account == null) {
            return error(CODE_NOT_LOGGED_IN, "Please log in again");
        }
        JsonObject data = object(body, "data");
        String platform = LocalBackend.firstString(body, "platform");
        if ("mobile_phone".equals(platform)) {
            String phone = LocalBackend.firstString(data, "mobile_phone");
            if (!codeMatches(phone, LocalBackend.firstString(data, "otp_code"))
                    || !account.phone.isEmpty()
                    && !codeMatches(account.phone, LocalBackend.firstString(data, "unbind_otp_code"))) {
                return error(CODE_BAD_OTP, "Invalid verification code");
            }
            Account owner = find("phone", phone);
            if (owner != null && owner != account) {
                return error(CODE_BAD_PHONE, "This number belongs to another account");
            }
            codes.remove(phone);
            codes.remove(account.phone);
            account.phone = phone;
        } else if ("facebook".equals(platform)) {
            JsonObject graph = object(data, "graph_object");
            if (LocalBackend.firstString(graph, "id").isEmpty()) {
                return error(CODE_BAD_SIGN_IN, "Facebook sign-in failed");
            }
            Account owner = find("facebook", LocalBackend.firstString(graph, "id"));
            if (owner != null && owner != account) {
                return error(CODE_BAD_SIGN_IN, "This Facebook account belongs to another account");
            }
            linkFacebook(account, graph);
        } else {
            return error(CODE_BAD_SIGN_IN, "Unknown platform " + platform);
        }
        return LocalBackend.ok(new JsonObject());
    }

    private synchronized JsonObject logout(JsonObject body) {
        sessions.remove(LocalBackend.firstString(body, "access_token"));
        return LocalBackend.ok(new JsonObject());
    }

    /** Refused without a token, or with one that is unknown or expired. */
    private synchronized JsonObject getInfo(JsonObject body) {
        Account account = loggedIn(body);
        if (account == null) {
            return error(CODE_NOT_LOGGED_IN, "Please log in again");
        }
        JsonObject coin = new JsonObject();
        coin.addProperty("balance", account.balance);
        coin.addProperty("balance_text", String.valueOf((long) account.balance));
        coin.addProperty("balance_unit", "coins");
        JsonObject info = new JsonObject();
        String code = Long.toString(account.uid, 36).toUpperCase();
        info.addProperty("invite_code", code);
        info.addProperty("invite_text", "Read with me and enter my invite code " + code);
        JsonObject referral = new JsonObject();
        referral.add("info", info);
        JsonObject data = new JsonObject();
        data.add("account", accountJson(account));
        data.add("coin", coin);
        data.add("referral", referral);
        return LocalBackend.ok(data);
    }

    private synchronized JsonObject updateInfo(JsonObject body) {
        Account account = loggedIn(body);
        if (account == null) {
            return error(CODE_NOT_LOGGED_IN, "Please log in again");
        }
        String nickname = LocalBackend.firstString(body, "nickname");
        if (!nickname.isEmpty()) {
            account.nickname = nickname;
        }
        String gender = LocalBackend.firstString(body, "gender");
        if (!gender.isEmpty()) {
            account.gender = gender;
        }
        return LocalBackend.ok(new JsonObject());
    }

    /** Multipart: the image part arrives as its file name, size and bytes (see LocalBackend.readBody). */
    private synchronized JsonObject updateAvatar(JsonObject body) {
        Account account = loggedIn(body);
        JsonObject image = object(body, "image");
        if (account == null) {
            return error(CODE_NOT_LOGGED_IN, "Please log in again");
        }
        if (!image.has("size") || image.get("size").getAsLong() == 0) {
            return error(1002, "No image");
        }
        account.avatar = url + "/img/avatar/" + account.uid + "_" + image.get("size").getAsLong() + ".jpg";
        avatars.put("/img/avatar/" + account.uid + "_", image.get("bytes").getAsString().getBytes(StandardCharsets.ISO_8859_1));
        JsonObject data = new JsonObject();
        data.addProperty("avatar", account.avatar);
        return LocalBackend.ok(data);
    }

    /** The Personal tab's shortcuts: a logged-in user's coin balance. */
    private synchronized JsonObject userEntry(JsonObject body) {
        JsonObject data = new JsonObject();
        Account account = loggedIn(body);
        JsonArray shortcuts = new JsonArray();
        if (account != null) {
            JsonObject coins = new JsonObject();
            coins.addProperty("title", (long) account.balance + " coins");
            coins.addProperty("url", "");
            shortcuts.add(coins);
        }
        data.add("shortcuts", shortcuts);
        data.add("offerwall_feedback", OfferRoutes.feedback());
        return LocalBackend.ok(data);
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private Account loggedIn(JsonObject body) {
        Session session = sessions.get(LocalBackend.firstString(body, "access_token"));
        if (session == null || session.expires < System.currentTimeMillis()) {
            return null;
        }
        return session.account;
    }

    private Account find(String kind, String id) {
        for (Account account : accounts.values()) {
            String value = "phone".equals(kind) ? account.phone
                    : "facebook".equals(kind) ? account.facebookId : account.googleId;
            if (value.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** A new account takes the device's uid when no account holds it yet. */
    private Account create(JsonObject body) {
        Account account = new Account();
        String uid = LocalBackend.firstString(body, "uid");
        boolean taken = uid.isEmpty() || "0".equals(uid);
        for (Account other : accounts.values()) {
            taken |= String.valueOf(other.uid).equals(uid);
        }
        account.uid = taken ? nextUid.getAndIncrement() : Long.parseLong(uid);
        accounts.put(String.valueOf(account.uid), account);
        return account;
    }

    private static void linkFacebook(Account account, JsonObject graph) {
        account.facebookId = LocalBackend.firstString(graph, "id");
        if (account.nickname.isEmpty()) {
            account.nickname = LocalBackend.firstString(graph, "name");
        }
        if (account.email.isEmpty()) {
            account.email = LocalBackend.firstString(graph, "email");
        }
        if (account.gender.isEmpty()) {
            account.gender = LocalBackend.firstString(graph, "gender");
        }
    }

    private static JsonObject accountJson(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("nickname", account.nickname);
        json.addProperty("gender", account.gender);
        json.addProperty("avatar", account.avatar);
        json.addProperty("email", account.email);
        json.addProperty("mobile_phone", account.phone);
        json.addProperty("facebook_logined", account.facebookId.isEmpty() ? 0 : 1);
        json.addProperty("google_logined", account.googleId.isEmpty() ? 0 : 1);
        json.addProperty("line_logined", 0);
        return json;
    }

    /** The claims of a JWT-shaped ID token (header.claims.signature, base64url). */
    private static JsonObject idTokenClaims(String token) {
        String[] parts = token.split("\\.");
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject object(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("user_msg", msg);
        return reply;
    }
}
