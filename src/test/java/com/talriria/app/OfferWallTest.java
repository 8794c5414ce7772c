/*
 * Drives the app through its start path against a local back end and checks how offer-wall links
 * are routed, shown and answered. Each test begins from the statics reset in startBackend, may
 * first change what the back end replies (backend.route, serveConfig), and then calls start() to
 * reach MainActivity. Helpers turn app actions into captured started intents: route and tapOffer
 * read the next one, and open builds it into a live activity. Any step that waits on an HTTP reply
 * or a background thread must be followed by idle(). bridge replays a page's message into the XB
 * wall's JavaScript bridge and reads back the app's answer.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.offwall.FyberOfferWallActivity;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.app.offwall.TapjoyOfferWallActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.tapjoy.MTJAdUnitActivity;
import com.tapjoy.TJPlacementData;
import com.xb.xb_offerwall.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.offerwall.OfferWallWebView;
import app.offerwall2.OfferwallManager;
import app.offerwall2.OfferwallView;
import app.prefs.Preferences;
import app.ui.common.IconTitleView;
import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppSession;
import app.util.AppUtils2;
import backend.LocalBackend;
import offerwall.LocalStrings;

/**
 * Offer walls, run from the start path against the back-end replacement: the router by id
 * (Tapjoy, Fyber, the XB web wall), the Tapjoy wall through its stand-in, the XB web wall and its
 * page's bridge, the Personal tab's summary, the feedback button over a wall, the offer-wall main
 * tab and the article banner.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    /**
     * Host of the offer links in the served config; fetch strips it, so OFFER_HOST + "/web/x.html"
     * is fetched as backend.url() + "/web/x.html".
     */
    private static final String OFFER_HOST = "https://offer.backend.test";

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalBackend backend;
    /**
     * Set only by start(); route, tapTab and text all read it, so every test calls start() before
     * them.
     */
    private MainActivity main;

    @Before
    public void startBackend() throws Exception {
        // A freshly installed device: the app and the offer wall keep their state in statics.
        Preferences.instance = new Preferences(app, Preferences.instance.mode);
        // Each test begins logged out; the test that needs a user logs in through the UI itself.
        UserSession.setUserInfo(null);
        // Both offer-wall singletons, whose link and status the tests assert on, are nulled so
        // none carries over from an earlier test.
        OfferwallManager.instance = null;
        OfferWallManager.instance = null;
        AppSession.offerwallFeedBack = null;
        LocalStrings.instance = null;
        // Started before the test body, so routes that a test installs are in place before start()
        // makes its first request.
        backend = new LocalBackend(0).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Drops the login token so a login in one test is not seen by the next, alongside the user
        // cleared below.
        Preferences.putString("key.sharp.login_token", null);
        UserSession.setUserInfo(null);
        LocalStrings.instance = null;
    }

    // ---------- the router by id ----------

    @Test
    public void eachIdOpensItsWall() throws Exception {
        start();

        // Id 1 is routed to the Tapjoy host screen; the placement travels in the same link.
        assertEquals(TapjoyOfferWallActivity.class.getName(), route("xblocal://offerwall?id=1&placement=offerwall").getComponent().getClassName());
        Intent fyber = route("xblocal://offerwall?id=3&placement=fyber_wall");
        assertEquals(FyberOfferWallActivity.class.getName(), fyber.getComponent().getClassName());
        // The Fyber host finishes right after setup and leaves Fyber's own wall screen as the next
        // started intent, which open builds; that wall's title carries the user id.
        Activity host = Robolectric.buildActivity(FyberOfferWallActivity.class, fyber).setup().get();
        idle();
        assertTrue(host.isFinishing());
        Activity wall = open(com.fyber.ads.ofw.OfferWallActivity.class);
        assertNotNull(AppRun.find(wall.getWindow().getDecorView(), "Offers for " + AccountHelper.getUserId()));

        // Id 5 is the XB web wall; its URL extra must be exactly the link the manager built at
        // init.
        Intent xb = route("xblocal://offerwall?id=5&placement=DefaultOfferWall");
        assertEquals(WebActivity.class.getName(), xb.getComponent().getClassName());
        assertEquals(OfferwallManager.getInstance().link, xb.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void unknownIdOpensNothing() throws Exception {
        start();

        // Neither id starts anything, so route returns null, which is possible only because route
        // clears older intents first.
        assertNull(route("xblocal://offerwall?id=9&placement=offerwall"));
        assertNull(route("xblocal://offerwall?id=2&placement=offerwall"));
    }

    // ---------- the Tapjoy wall ----------

    @Test
    public void tapjoyWallShowsPlacementInItsAdUnitWithLanguageRewrite() throws Exception {
        // Set before start(), so the whole start path runs under a Vietnamese device locale; even
        // so, the texts end up keyed by "en".
        RuntimeEnvironment.setQualifiers("vi");
        start();

        Activity host = Robolectric.buildActivity(TapjoyOfferWallActivity.class, route("xblocal://offerwall?id=1&placement=offerwall")).setup().get();
        idle();

        // The host only hands off: it finishes and the ad unit screen is the next started intent.
        assertTrue(host.isFinishing());
        Intent adUnit = shadowOf(app).getNextStartedActivity();
        assertEquals(MTJAdUnitActivity.class.getName(), adUnit.getComponent().getClassName());
        // The page's config was read for the rewrite: its locale is the one the texts are looked up in.
        assertEquals("en", LocalStrings.getInstance(app).localeKey);
        // The placement's HTTP response is the wall HTML after the text rewrite; the ad unit must
        // load that exact string into its WebView.
        TJPlacementData data = (TJPlacementData) adUnit.getSerializableExtra("placement_data");
        assertTrue(data.getHttpResponse().contains("Answer 3 quiz questions"));
        Activity wall = Robolectric.buildActivity(MTJAdUnitActivity.class, adUnit).setup().get();
        WebView page = first(wall.getWindow().getDecorView(), WebView.class);
        assertEquals(data.getHttpResponse(), shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    // ---------- the XB web wall and its page's bridge ----------

    @Test
    public void xbWallOpensBuiltLinkAndItsPageGetsBridgeAnswers() throws Exception {
        start();
        // Built during start; the init POST below having been served shows that the link came from
        // the back end's reply.
        String link = OfferwallManager.getInstance().link;
        assertTrue(link, link.startsWith(OFFER_HOST + "/web/offerwall.html?publisher=" + AccountHelper.getProductName()));
        assertTrue(backend.served().contains("POST /api/ggw_offer/v1/init"));

        tapTab("Me");
        main.findViewById(R.id.offwall_data_lin).performClick();
        WebActivity web = open(WebActivity.class);
        // Opened from the Personal tab, the wall gets "&sourcePage=entry_main" appended to the
        // same link.
        assertEquals(link + "&sourcePage=entry_main", shadowOf(web.webView).getLastLoadedUrl());

        List<String> messages = new ArrayList<>();
        // The served page calls call('{...}') four times; the regex captures each JSON argument in
        // page order so it can be replayed into the bridge.
        Matcher call = Pattern.compile("call\\('(\\{.*\\})'\\);").matcher(fetch("/web/offerwall.html"));
        while (call.find()) {
            messages.add(call.group(1));
        }
        assertEquals(4, messages.size());
        // Message 0 asks for the config (answered with the user id), message 1 asks which apps are
        // installed (first yes, second no), and message 2 is answered with ret 0.
        JsonObject config = bridge(web.webView, messages.get(0));
        assertEquals(AccountHelper.getUserId(), config.getAsJsonObject("params").get("userId").getAsString());
        JsonArray apps = bridge(web.webView, messages.get(1)).getAsJsonObject("params").getAsJsonArray("apps");
        assertTrue(apps.get(0).getAsJsonObject().get("installed").getAsBoolean());
        assertFalse(apps.get(1).getAsJsonObject().get("installed").getAsBoolean());
        assertEquals(0, bridge(web.webView, messages.get(2)).get("ret").getAsInt());
        // The offer's app is not installed on this device: the page is told it could not be opened.
        assertFalse(bridge(web.webView, messages.get(3)).getAsJsonObject("params").get("result").getAsBoolean());
        // After a store link, a later tap on a link of the wall still loads it.
        assertTrue(web.webView.webClient.shouldOverrideUrlLoading(web.webView, "https://play.google.com/store/apps/details?id=com.example.game"));
        assertFalse(web.webView.webClient.shouldOverrideUrlLoading(web.webView, link));
        // A page of another site loaded in the wall gets no answers from the bridge and cannot close the wall.
        web.webView.loadUrl("https://news.example/story.html");
        // Off the offer host the same config message is answered with ret 20 instead of a config.
        assertEquals(20, bridge(web.webView, messages.get(0)).get("ret").getAsInt());
        // Calls closeWeb on the object registered under that bridge name, as the page's script
        // would.
        ReflectionHelpers.callInstanceMethod(shadowOf(web.webView).getJavascriptInterface("XbOffWallJsBridge"), "closeWeb");
        idle();
        assertFalse(web.isFinishing());
        // Back on the wall's own link, the same call does finish the screen.
        web.webView.loadUrl(link);
        ReflectionHelpers.callInstanceMethod(shadowOf(web.webView).getJavascriptInterface("XbOffWallJsBridge"), "closeWeb");
        idle();
        assertTrue(web.isFinishing());
    }

    // ---------- the Personal tab's summary ----------

    @Test
    public void personalTabShowsCountsAndOffersOfTheUser() throws Exception {
        start();
        tapTab("Me");
        // Logs in from the Personal tab's tip; idle lets the login's HTTP reply arrive before the
        // tab is revisited.
        main.findViewById(R.id.to_login_tip_tv).performClick();
        Activity login = open(GroupLoginActivity.class);
        login.findViewById(R.id.sel_status_img).performClick();
        login.findViewById(R.id.btn_fb_login).performClick();
        idle();
        // Leaving and re-entering the tab makes it show the logged-in user's counts and offers.
        tapTab("Home");
        tapTab("Me");
        assertEquals("0", text(R.id.offwall_finish_tv));
        LinearLayout offers = main.findViewById(R.id.offwall_task_list);
        // All three served offers are listed while nothing is done yet.
        assertEquals(3, offers.getChildCount());

        // The user taps two offers (the page behind each link counts it as started), and the first
        // one's advertiser reports its task done.
        String first = tapOffer(offers.getChildAt(0));
        tapOffer(offers.getChildAt(1));
        // Derives the advertiser's report from the click link, e.g. "/offer/of101/click?u=7"
        // becomes "/offer/of101/postback?u=7".
        fetch(first.replace("/click", "/postback"));
        tapTab("Home");
        tapTab("Me");

        assertEquals(View.VISIBLE, main.findViewById(R.id.offwall_data_lin).getVisibility());
        assertEquals("Earn coins with offers", text(R.id.offwall_coin_tv));
        // One offer reported done and one only started give finished 1 and in progress 1, and the
        // list drops from three rows to two.
        assertEquals("1", text(R.id.offwall_finish_tv));
        assertEquals("1", text(R.id.offwall_inprogress_tv));
        assertEquals(2, offers.getChildCount());
        assertEquals("Sign up for Pocket Budget", ((TextView) offers.getChildAt(0).findViewById(R.id.offer_title_tv)).getText().toString());
        assertEquals("+120", ((TextView) offers.getChildAt(0).findViewById(R.id.earncoin_tv)).getText().toString());
    }

    @Test
    public void loggedOutUserSeesNoCountsAndTappedOfferAsksForLogIn() throws Exception {
        start();
        tapTab("Me");

        // Without a user the counts show "-" rather than 0.
        assertEquals("-", text(R.id.offwall_finish_tv));
        assertEquals("-", text(R.id.offwall_inprogress_tv));
        LinearLayout offers = main.findViewById(R.id.offwall_task_list);
        assertEquals(3, offers.getChildCount());
        offers.getChildAt(0).performClick();
        // A logged-out tap on an offer opens the login screen instead of the offer's page.
        assertEquals(GroupLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedInitLeavesSummaryHiddenAndOpensNoWebWall() throws Exception {
        // Installed before start(), so the init made during the start path gets code 503.
        backend.route("/api/ggw_offer/v1/init", body -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 503);
            reply.addProperty("msg", "offer service unavailable");
            return reply;
        });
        start();
        tapTab("Me");

        // Status -1 after the failed init: the summary stays hidden and id 5 routes nowhere.
        assertEquals(-1, OfferwallManager.getInstance().status);
        assertEquals(View.GONE, main.findViewById(R.id.offwall_data_lin).getVisibility());
        assertNull(route("xblocal://offerwall?id=5&placement=DefaultOfferWall"));
    }

    // ---------- the feedback button over a third-party wall ----------

    @Test
    public void feedbackButtonOverTapjoyWallOpensItsPage() throws Exception {
        start();
        // The host is not kept; only the ad unit intent it starts is opened.
        Robolectric.buildActivity(TapjoyOfferWallActivity.class, route("xblocal://offerwall?id=1&placement=offerwall")).setup();
        idle();
        Activity wall = open(MTJAdUnitActivity.class);

        // The first visible Button in the ad unit is the feedback button, since the wall's page
        // itself is a WebView.
        Button feedback = first(wall.getWindow().getDecorView(), Button.class);
        assertNotNull(feedback);
        feedback.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The feedback link names the wall it was opened over: wall=tapjoy.
        assertEquals(OFFER_HOST + "/web/offerwall_feedback.html?wall=tapjoy", page.getStringExtra(CommonWebActivity.EXTRA_WEB_LINK));
    }

    // ---------- the offer-wall main tab ----------

    @Test
    public void offerWallTabShowsTheWallWhenServerTabsNameIt() throws Exception {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", "offers");
        tab.addProperty("type", "offwall");
        tab.addProperty("title", "Offers");
        tab.addProperty("icon_normal", "");
        tab.addProperty("icon_selected", "");
        // The tab is added after serveConfig returns and still reaches the app, because the
        // installed route replies with this same object.
        serveConfig("tabs", config().getAsJsonArray("tabs").deepCopy()).getAsJsonArray("tabs").add(tab);
        start();

        tapTab("Offers");

        assertEquals(ServerConfig.PageHomeTab.HomeTabType.OFFWALL, main.getCurrentTab().getType());
        OfferwallView view = first(main.getWindow().getDecorView(), OfferwallView.class);
        assertNotNull(view);
        // The tab's WebView loads the manager's link unchanged, without the sourcePage suffix the
        // Personal tab adds.
        assertEquals(OfferwallManager.getInstance().link, shadowOf(view.webView).getLastLoadedUrl());
    }

    // ---------- the offer-wall banner in an article ----------

    @Test
    public void articleBannerOpensItsLink() throws Exception {
        JsonObject banner = new JsonObject();
        // The logo is served by the local back end, so the banner's image load stays local.
        banner.addProperty("logo", backend.url() + "/img/offer_of101.png");
        banner.addProperty("text", "Play and earn 300 coins");
        // The banner's link is an id 5 link, so its tap goes through the same routing as the XB
        // web wall.
        banner.addProperty("url", "xblocal://offerwall?id=5&placement=ArticleTop");
        JsonObject offerwall = new JsonObject();
        JsonArray top = new JsonArray();
        top.add(banner);
        offerwall.add("article_top", top);
        serveConfig("offerwall", offerwall);
        start();

        AppRun.find(main.getWindow().getDecorView(), "City council approves new riverside park").performClick();
        ContentDetailsActivity article = open(ContentDetailsActivity.class);
        View shown = article.findViewById(R.id.offwall_banner);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("Play and earn 300 coins", ((TextView) article.findViewById(R.id.offwall_title)).getText().toString());
        shown.performClick();

        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(OfferwallManager.getInstance().link, wall.getStringExtra(WebActivity.EXTRA_URL));
    }

    // ---------- helpers ----------

    private void start() throws Exception {
        // AppRun.run runs the start path for up to 6 s and returns the screens it started; the
        // last one is the main screen.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = (MainActivity) screens.get(screens.size() - 1);
        idle();
        // Clears intents started during start so each assertion sees only what the test's own
        // action started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The intent an offer-wall link opens, as a web page, push or server link hands it to the app. */
    private Intent route(String link) throws Exception {
        // Cleared so a link that opens nothing yields null instead of an older intent.
        shadowOf(app).clearNextStartedActivities();
        AppUtils2.openUrl(main, "", link, true);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails at once if the next started screen is not the expected one, before building it.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private void tapTab(String title) throws Exception {
        View tab = AppRun.find(main.findViewById(R.id.bottom_bt_c), title);
        // find returns the title's text view; its parents are climbed to the IconTitleView that
        // handles the tab tap.
        while (!(tab instanceof IconTitleView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps an offer row; fetches its link as the web page that opens would; returns the link. */
    private String tapOffer(View row) throws Exception {
        // A user's taps are a while apart (the screen drops a second start of one screen within 0.5 s).
        Thread.sleep(600);
        // The wall clock and the main looper's clock both move 600 ms past the previous tap,
        // beyond the 0.5 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.performClick();
        // The row starts a web page screen that is not built here, so its link is fetched directly
        // to count the offer as started.
        Intent page = shadowOf(app).getNextStartedActivity();
        String link = page.getStringExtra(CommonWebActivity.EXTRA_WEB_LINK);
        fetch(link);
        return link;
    }

    /** A GET of path, or of a link on the offer host, from the back-end replacement. */
    private String fetch(String pathOrLink) throws Exception {
        // A bare path is left unchanged by the replace; a full link on OFFER_HOST becomes a path
        // on the local back end.
        try (InputStream in = new URL(backend.url() + pathOrLink.replace(OFFER_HOST, "")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands message to the page's bridge object; returns the answer the app hands back to the page. */
    private static JsonObject bridge(OfferWallWebView view, String message) throws Exception {
        // The page URL is read before the call, so the answer read back is the one the app sends
        // to that page.
        String page = view.getUrl();
        AppRun.jsbridge(view, "XbOffWallJsBridge", message);
        return AppRun.answer(view, page);
    }

    private static JsonObject config() throws Exception {
        // Parsed anew on each call, so a test's edits to the returned object never reach other
        // callers.
        try (InputStream in = LocalBackend.class.getResourceAsStream("config.json")) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The server's settings with key set to value; returns them, still open to changes. */
    private JsonObject serveConfig(String key, JsonElement value) throws Exception {
        // The reply wraps the changed settings as code 0 with data, and replaces /v1/config/init
        // for the rest of the test.
        JsonObject config = config();
        config.add(key, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", config);
        backend.route("/v1/config/init", body -> reply);
        return config;
    }

    /** The first view of type under view that the user can see, or null. */
    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first in child order; a matching view that is not shown is passed over, and the
        // search goes on into its children.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets replies of real HTTP calls (and work on background threads) reach the main looper. */
    private static void idle() throws InterruptedException {
        // Every wait that depends on the local back end or background work goes through this
        // helper.
        AppRun.idleWithNetwork(15);
    }
}
