/*
 * Runs the app under Robolectric against a local back end and checks how web pages behave inside
 * it: links sent to the in-app browser, bridge messages and their answers, page links and deep
 * links mapped to screens, server-named web tabs, ad, calendar and file actions, offline caching
 * and analytics events. A typical test calls start to reach the main screen, then open or route to
 * go through the app's link router from that screen, then call to hand a bridge message to the
 * page and read the app's reply. Page markup is fetched from the back end and scanned by
 * messageOf, messagesOf and linksOf, so the served pages fix the order and count of messages and
 * links that the tests index into. Before each test the shared Preferences object is rebuilt and a
 * new back end started; afterwards the back end is stopped, the RxJava computation hook is reset
 * and the log-in is cleared, so one test's state does not reach the next.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebChromeClient;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriria.app.advert.rewardedvideo.RewardedVideoActivity;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.MySettingActivity;
import com.talriria.app.ui.fenreria.FenreriaPopupActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.details.video.VideoDetailsActivity;
import com.talriria.app.ui.login.BindPhoneActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.login.TransferFacebookActivity;
import com.talriria.app.ui.main.MainWebTabFragment;
import com.talriria.app.ui.readreward.ReceiveRewardActivity;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.app.ui.webview.CustomWebView;
import com.talriria.app.ui.webview.offline.OfflineConfig;
import com.talriria.app.ui.webview.offline.OfflineConfigManager;
import com.talriria.app.ui.webview.offline.OfflineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fenreria.ui.FirstPopupManager;
import app.prefs.Preferences;
import app.ui.common.VideoPlayer;
import app.ui.common.VideoSurfaceListener;
import app.ui.common.WebPopupController;
import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppSession;
import app.util.AppUtils2;
import backend.AdRoutes;
import backend.LocalBackend;
import backend.WebRoutes;
import interstitial.InterstitialLoader;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import rewardedvideo.RewardedVideoLoader;

/**
 * Web pages in the app: the in-app browser opened by the app's link router, the JS bridge a page
 * calls, the xblocal links it holds, and the deep-link routes. Robolectric's WebView runs no
 * JavaScript: each bridge message of the served page is handed to the object the app adds to the
 * WebView, as the page's script would, and its answer is read from what the app loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Started anew for each test and stopped after it. fetch reads page markup from it, and
     * several tests count requests in its served log.
     */
    private LocalBackend backend;
    /**
     * The Robolectric application; getNextStartedActivity on its shadow gives the intents the app
     * started, one per call.
     */
    private Application app;
    /**
     * The last screen the launch reached. route and open start links from it, so start must run
     * before either is used.
     */
    private Activity main;

    @Before
    public void startBackend() throws Exception {
        // Builds a new shared Preferences object on the current application, keeping the old
        // instance's mode; the @After step does the same again.
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
        // A new back end per test. Tests that count served requests still take a count before
        // acting, so they do not depend on its log starting empty.
        backend = new LocalBackend(0).start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the app from its launcher to the main screen; returns the screens shown. */
    private List<Activity> start() throws Exception {
        // Runs the app's launch for six seconds; the list holds the screens shown in order.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        // The last screen is taken as the main one; an empty list would throw here.
        main = screens.get(screens.size() - 1);
        return screens;
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Removes the TestScheduler hook that the deep-link test installs, so later tests get
        // RxJava's normal computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // A log-in of a test does not outlive it.
        Preferences.putString("key.sharp.login_token", null);
        // With the token cleared above, this leaves the next test without the user info this one
        // stored.
        UserSession.setUserInfo(null);
        // A new shared Preferences object again, built the same way as in the @Before step.
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
    }

    /** The app's own web host (the setting points its requests at the back-end replacement). */
    private static String ownPage(String name) {
        // No separator is added between "h5" and the domain, so the host is whatever that
        // concatenation makes; tests compare against this string rather than a fixed URL.
        return "https://h5" + AccountHelper.getHttpDomain2() + "/web/" + name;
    }

    @Test
    public void linkToOwnPageOpensInAppBrowserWithClientParameters() throws Exception {
        start();
        CustomWebView view = open(ownPage("bridge.html"));

        // The app appends query parameters to the link before loading it, so only the part up to
        // "?" is compared, and the client ids are looked for in the rest.
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ownPage("bridge.html") + "?"));
        assertTrue(loaded, loaded.contains("uid=" + AccountHelper.getUserId()));
        assertTrue(loaded, loaded.contains("did=" + AppSession.getDid()));
        // The page's bridge object must be registered under this name; openOutside reaches it the
        // same way.
        assertNotNull(shadowOf(view).getJavascriptInterface("vntopnews"));

        CommonWebActivity web = (CommonWebActivity) view.getContext();
        ProgressBar progress = web.findViewById(R.id.progress);
        // A value below 100 shows the bar with that progress; 100 then hides it as INVISIBLE,
        // which keeps its layout space.
        view.chromeClient.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        view.chromeClient.onProgressChanged(view, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        view.chromeClient.onReceivedTitle(view, "Bridge check");
        // The received title must appear as text somewhere in the toolbar's view tree.
        assertNotNull(AppRun.find(web.findViewById(R.id.toolbar), "Bridge check"));
        // A download the page starts is handed out as an activity whose data is the file URL, not
        // fetched by the WebView.
        view.downloadListener.onDownloadStart("https://files.example.org/guide.pdf", "", "", "application/pdf", 10);
        assertEquals("https://files.example.org/guide.pdf", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownPageBridgeCallsGetTheHandlersAnswers() throws Exception {
        start();
        CustomWebView view = open(ownPage("bridge.html"));
        // messagesOf picks up each call('...') argument of the served markup, so the count of ten
        // follows bridge.html as served.
        List<String> messages = messagesOf(fetch("/web/bridge.html"));
        assertEquals(10, messages.size());

        List<JsonObject> answers = new ArrayList<>();
        // Messages are sent in page order, and the indexes below follow it: 0 lists the supported
        // methods, 1 gives the user id, 3 the device id, 4 device info, 5 the apps, 6 a
        // permission.
        for (String message : messages) {
            answers.add(call(view, message));
        }
        for (JsonObject answer : answers) {
            // On a trusted page every message must answer with ret 0; the whole answer is the
            // failure text.
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
        }
        String jsdList = answers.get(0).getAsJsonObject("params").get("jsdList").getAsString();
        assertTrue(jsdList, jsdList.contains("userInfo") && jsdList.contains("showTabBarMask"));
        assertEquals(AccountHelper.getUserId(), answers.get(1).getAsJsonObject("params").get("uid").getAsString());
        assertEquals(AppSession.getDid(), answers.get(3).getAsJsonObject("params").get("did").getAsString());
        JsonObject device = answers.get(4).getAsJsonObject("params");
        // Device info must carry model and language but no timezone.
        assertTrue(device.has("model") && device.has("language") && !device.has("timezone"));
        String apps = answers.get(5).getAsJsonObject("params").get("apps").toString();
        // The apps answer lists each queried package with installed true or false: the app's own
        // package is installed, the made-up one is not.
        assertTrue(apps, apps.contains("{\"pkg_name\":\"com.talriria.app\",\"dplink\":\"\",\"installed\":true}"));
        assertTrue(apps, apps.contains("{\"pkg_name\":\"org.example.absent\",\"dplink\":\"\",\"installed\":false}"));
        // A permission name the app does not know is answered with result -1 inside a reply that
        // still succeeds.
        assertTrue(answers.get(6).toString().contains("{\"permission\":\"unknown\",\"result\":-1}"));
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().contains("page_offer_view{offer=spring}"));
        // One of the messages switches on this WebView's forceShowALink policy.
        assertTrue(view.windowPolicy.forceShowALink);
    }

    @Test
    public void untrustedPageIsRefusedTrustedMethods() throws Exception {
        start();
        // The back end's own address is not the app's web host, so this page is handled as an
        // untrusted one.
        CustomWebView view = open(backend.url() + "/web/bridge.html");

        JsonObject refused = call(view, "{\"method\":\"userInfo\",\"params\":{},\"callback\":\"show\"}");
        JsonObject open = call(view, "{\"method\":\"getSupportJsb\",\"params\":{},\"callback\":\"show\"}");

        // ret 20 is the refusal for a method kept for trusted pages; getSupportJsb is open to any
        // page and answers 0.
        assertEquals(20, refused.get("ret").getAsInt());
        // The refusal must not carry the user id as a quoted JSON value.
        assertFalse(refused.toString(), refused.toString().contains(AccountHelper.getUserId() + "\""));
        assertEquals(0, open.get("ret").getAsInt());
    }

    @Test
    public void unknownOrMalformedBridgeMessageIsNotRun() throws Exception {
        start();
        CustomWebView view = open(ownPage("bridge.html"));

        JsonObject unknown = call(view, "{\"method\":\"noSuchMethod\",\"params\":{},\"callback\":\"show\"}");
        String before = shadowOf(view).getLastLoadedUrl();
        // A truncated message goes straight to the bridge rather than through call, since no
        // answer is expected for it.
        AppRun.jsbridge(view, "xblocal", "{\"method\":\"userInfo\",\"params\":");

        // ret 10 marks a method the bridge does not know.
        assertEquals(10, unknown.get("ret").getAsInt());
        // The malformed message loads nothing: the last URL is still the one left after the
        // unknown method's reply.
        assertEquals(before, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pageLinksOpenTheScreensTheyName() throws Exception {
        start();
        CustomWebView view = open(ownPage("links.html"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // linksOf reads href values in order: the first seven are app links that each start one
        // screen or dialog, and the last two are checked on their own below.
        List<String> links = linksOf(fetch("/web/links.html"));
        assertEquals(9, links.size());

        List<Intent> opened = new ArrayList<>();
        for (String link : links.subList(0, 7)) {
            assertTrue(link, client.shouldOverrideUrlLoading(view, link));
            // getNextStartedActivity removes and returns one recorded start, or null, so each
            // link's intent is matched to it by position.
            opened.add(shadowOf(app).getNextStartedActivity());
        }
        assertEquals(MainActivity.ACTION_SEL_TAB, opened.get(0).getAction());
        assertEquals("personal", opened.get(0).getStringExtra(MainActivity.EXTRA_TAB_NAME));
        assertEquals(backend.url() + "/web/bridge.html", opened.get(1).getStringExtra(CommonWebActivity.EXTRA_WEB_LINK));
        assertEquals(GroupLoginActivity.class.getName(), opened.get(2).getComponent().getClassName());
        // The fourth link shows a dialog instead of a screen, so nothing was started for it.
        assertEquals(null, opened.get(3));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(BindPhoneActivity.class.getName(), opened.get(4).getComponent().getClassName());
        assertEquals("tel:+15550100", opened.get(5).getDataString());
        assertEquals("mailto:reader@example.org", opened.get(6).getDataString());

        Activity web = (Activity) view.getContext();
        // The ninth link is left to the WebView (false). The eighth is taken by the app and
        // finishes the browser screen, so it is tried last.
        assertFalse(client.shouldOverrideUrlLoading(view, links.get(8)));
        assertTrue(client.shouldOverrideUrlLoading(view, links.get(7)));
        assertTrue(web.isFinishing());
    }

    @Test
    public void untrustedPageLinksOpenNothingOfTheApp() throws Exception {
        start();
        CustomWebView view = open(backend.url() + "/web/links.html");
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Both links are consumed (true), but coming from an untrusted page neither starts
        // anything.
        assertTrue(client.shouldOverrideUrlLoading(view, "xblocal://home?tab=personal&index=1"));
        assertTrue(client.shouldOverrideUrlLoading(view, "xblocal://account_bind?provider=phone"));

        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkRoutesOpenTheirScreensWithParsedIds() throws Exception {
        start();
        String product = AccountHelper.getProductName();
        // Article ids come from the path segment after article or share_article, or from the
        // content_id parameter of the product's own scheme.
        assertEquals(123L, contentId(route("https://news.newsportal.example/v1/article/123/river-park")));
        assertEquals(456L, contentId(route("https://share.example.org/v2/share_article/456/river-park")));
        assertEquals(789L, contentId(route(product + "://article?content_id=789")));
        Intent video = route(product + "://video?content_id=1102");
        // Video routes keep their id under another extra key than articles; 0 would mean it was
        // not set.
        assertEquals(1102L, video.getLongExtra("extra.video.detail.contentid", 0));
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(56L, route(product + "://shortvideo?content_id=56").getLongExtra("extra.video.detail.contentid", 0));
        assertEquals(MySettingActivity.class.getName(), route(product + "://settings").getComponent().getClassName());
        assertEquals("talriria.action.show_personal", route(product + "://personal").getAction());
        assertEquals(GroupLoginActivity.class.getName(), route(product + "://login").getComponent().getClassName());
        // -1 is the default that would show the tab index extra is missing.
        assertEquals(2, route("xblocal://home?tab=video&index=2").getIntExtra(MainActivity.EXTRA_TAB_INDEX, -1));
        assertEquals(RewardedVideoActivity.class.getName(), route("xblocal://rewardedvideo2?from=web&placement=p1").getComponent().getClassName());
        // The url parameter is percent-encoded, while the title passes through as its own extra.
        assertEquals("Help", route("xblocal://webview?title=Help&url=https%3A%2F%2Fhelp.example.org%2F").getStringExtra(CommonWebActivity.EXTRA_WEB_TITLE));
        assertEquals(ReceiveRewardActivity.class.getName(), route("xblocal://reward_pupop_window?from=web&reward_text=10").getComponent().getClassName());
        assertEquals(ReceiveRewardActivity.class.getName(), route("xblocal://reward_pupop_window_v2?from=web&skip_time=3").getComponent().getClassName());
        assertEquals(TransferFacebookActivity.class.getName(), route("xblocal://band_new_version_facebook?from=web").getComponent().getClassName());

        Intent article = route("https://news.newsportal.example/v1/article/123/river-park");
        // The article screen must get through create, start and resume with the routed intent.
        assertTrue(Robolectric.buildActivity(ContentDetailsActivity.class, article).setup().get() != null);

        // The video link's screen asks the back end for the video by id, shows its title, plays it and
        // closes; RxJava's timers (the player's progress ticks) run on a clock no one moves.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // Every media source reports a 10000 ms duration and no preparation delay, so the player
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<VideoDetailsActivity> shown = Robolectric.buildActivity(VideoDetailsActivity.class, video).setup();
        View screen = shown.get().getWindow().getDecorView();
        // Lets the back end's answer for the video reach the screen before its title is looked
        // for.
        AppRun.idleWithNetwork();
        View title = AppRun.find(screen, "Trailer: the detective series returns in spring");
        // The title must be the video title view and be on screen, not just present in the tree.
        assertTrue(title.getId() == R.id.video_title && title.isShown());
        TextureView texture = AppRun.find(screen, TextureView.class);
        // The surface listener is called by hand with a 720x1280 surface texture; the player is
        // checked after it.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        AppRun.idleWithNetwork();
        // The listener is cast to reach its player, whose URL and state are then read.
        VideoPlayer player = ((VideoSurfaceListener) texture.getSurfaceTextureListener()).player;
        assertTrue(player.videoUrl, player.videoUrl.endsWith("/media/clip1102.mp4"));
        assertTrue(player.mediaPlayer.isPlaying());
        // The screen is destroyed before the test ends; the scheduler hook is removed in @After.
        shown.destroy();
    }

    @Test
    public void unknownRouteOpensNothing() throws Exception {
        start();
        // Routes the router does not know start nothing, so the next recorded start is null.
        assertEquals(null, route("xblocal://search?q=park"));
        assertEquals(null, route("xblocal://nowhere?x=1"));
    }

    @Test
    public void webTabTheServerNamesShowsItsPageOnTheMainScreen() throws Exception {
        // Added before start so the launch's config carries the tab.
        WebRoutes.addWebTab(backend, "events", "Events", "https://h5.backend.test/web/bridge.html");
        start();
        ViewGroup bar = main.findViewById(R.id.bottom_bt_c);
        List<String> titles = new ArrayList<>();
        View events = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bottom-bar child carries its tab config as its tag; a child without one would
            // throw on the title below.
            ServerConfig.PageHomeTab tab = (ServerConfig.PageHomeTab) bar.getChildAt(i).getTag();
            titles.add(tab.getTitle());
            if (tab.getIdentifier().equals("events")) {
                events = bar.getChildAt(i);
            }
        }
        // The server's tab comes after the three built-in ones. If no tab had the identifier,
        // events would stay null and the click would throw.
        assertEquals("[Home, Video, Me, Events]", titles.toString());

        events.performClick();
        // Runs the posted fragment work before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        MainWebTabFragment shown = (MainWebTabFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("events");
        assertTrue(shown.isVisible());
        String loaded = shadowOf(shown.mWebView).getLastLoadedUrl();
        // The tab's page gets the same client parameters as pages opened through the router.
        assertTrue(loaded, loaded.startsWith("https://h5.backend.test/web/bridge.html?"));
        assertTrue(loaded, loaded.contains("uid=" + AccountHelper.getUserId()));
    }

    @Test
    public void pageActionsOpenDialogSettingsBrowserAndShareSheet() throws Exception {
        start();
        CustomWebView view = open(ownPage("actions.html"));
        String html = fetch("/web/actions.html");

        // The URL is taken before the message, since the reply is looked for against the page as
        // it was.
        String page = view.getUrl();
        // The alert's answer comes only after a button is pressed, so the message is sent without
        // call and the reply is read later.
        AppRun.jsbridge(view, "xblocal", messageOf(html, "alert"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Read three articles today", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reply carries the pressed button's constant, here BUTTON_NEGATIVE.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, AppRun.answer(view, page).getAsJsonObject("params").get("clicked").getAsInt());

        assertEquals(0, call(view, messageOf(html, "permissionSetting")).get("ret").getAsInt());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        assertEquals(0, call(view, messageOf(html, "openOtherBrowser")).get("ret").getAsInt());
        assertEquals("https://offers.example.org/browser", shadowOf(app).getNextStartedActivity().getDataString());

        // Sharing goes through a chooser that wraps an image send intent, whose stream comes from
        // the app's file provider.
        call(view, messageOf(html, "shareImage"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", send.getType());
        assertEquals(app.getPackageName() + ".fileprovider", picture.getAuthority());
        // The image is written under providers/images in the app's external files folder, named
        // like the URI's last segment, and must not be empty.
        File saved = new File(app.getExternalFilesDir(null), "providers/images/" + picture.getLastPathSegment());
        assertTrue(saved.getPath(), saved.length() > 0);

        // To Facebook, with no Facebook app here: the SDK's dialog posts it and the page hears success, not 1002.
        assertEquals(0, call(view, messageOf(html, "shareImageFacebook")).get("ret").getAsInt());
    }

    @Test
    public void pageAdActionsReachTheAdScreensAndGetTheirResults() throws Exception {
        // The ad server has no fill, and the ads earlier tests cached in the app's statics are gone:
        // nothing is cached when the page asks.
        AdRoutes.of(backend).setFill(false);
        // Clearing both loaders makes the cache questions below start from no loaded ad.
        RewardedVideoLoader.instance = null;
        InterstitialLoader.instance = null;
        start();
        CustomWebView view = open(ownPage("actions.html"));
        String html = fetch("/web/actions.html");
        Activity web = (Activity) view.getContext();

        assertFalse(call(view, messageOf(html, "isCachedRewardedVideo")).getAsJsonObject("params").get("havecache").getAsBoolean());
        assertFalse(call(view, messageOf(html, "isCachedInterstitial")).getAsJsonObject("params").get("havecache").getAsBoolean());
        // Asking to show a cached interstitial with none cached fails with the message "invalid
        // source".
        assertEquals("invalid source", call(view, messageOf(html, "showCacheInterstitial")).get("msg").getAsString());

        String page = view.getUrl();
        // The rewarded video is started for a result, so its answer is read after receiveResult
        // rather than from call.
        AppRun.jsbridge(view, "xblocal", messageOf(html, "rewardedVideo2"));
        ShadowActivity.IntentForResult video = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(RewardedVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        // The web screen starts the video with request code 103; receiveResult finds the start by
        // its intent.
        assertEquals(103, video.requestCode);
        assertEquals("web_reward", video.intent.getStringExtra(RewardedVideoActivity.EXTRA_PLACEMENT_NAME));
        // The result extras describe a completed ad worth 5; the page must be told rewarded true
        // and the same value.
        shadowOf(web).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("extra.id", "web_reward")
                .putExtra("extra.ad_loaded", true).putExtra("extra.ad_showed", true).putExtra("extra.ad_completed", true)
                .putExtra("extra.rewared_value", 5f));
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject watched = AppRun.answer(view, page).getAsJsonObject("params");
        assertTrue(watched.toString(), watched.get("rewarded").getAsBoolean());
        assertEquals(5f, watched.get("rewarded_value").getAsFloat(), 0f);

        AppRun.jsbridge(view, "xblocal", messageOf(html, "showPopupBannerAd"));
        ShadowActivity.IntentForResult banner = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(FenreriaPopupActivity.class.getName(), banner.intent.getComponent().getClassName());
        // A banner result with SHOWRESULT false hands its error tips to the page as msg.
        shadowOf(web).receiveResult(banner.intent, Activity.RESULT_OK, new Intent()
                .putExtra(FenreriaPopupActivity.SHOWRESULT, false).putExtra(FenreriaPopupActivity.SHOWR_ERROR_TIPS, "no ad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no ad", AppRun.answer(view, page).get("msg").getAsString());
    }

    @Test
    public void pageCalendarReminderIsAddedAndRemoved() throws Exception {
        start();
        // Calendar read and write are granted before the page asks, so no permission prompt stands
        // in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // DeviceCalendar is registered under the calendar authority; its rows method returns what
        // the app wrote, table by table.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        CustomWebView view = open(ownPage("actions.html"));
        String html = fetch("/web/actions.html");

        JsonObject added = call(view, messageOf(html, "insertCalendarEvent"));
        assertEquals(added.toString(), 0, added.get("ret").getAsInt());
        ContentValues event = calendar.rows("events").get(0);
        assertEquals("Daily check-in", event.getAsString("title"));
        // Recurrence and length are stored in calendar form: a daily rule with a count, and a
        // duration in seconds.
        assertEquals("FREQ=DAILY;COUNT=7", event.getAsString("rrule"));
        assertEquals("P3600S", event.getAsString("duration"));
        // The event is tied to the first calendar row, and the reminder to the event's id.
        assertEquals(calendar.rows("calendars").get(0).getAsLong("_id"), event.getAsLong("calendar_id"));
        assertEquals(event.getAsLong("_id"), calendar.rows("reminders").get(0).getAsLong("event_id"));
        // An event the app rejects takes none away.
        call(view, messageOf(html, "insertCalendarEvent").replace("1798761600000", "0")
                .replace("\"days\"", "\"deleteTitle\":\"Daily check-in\",\"days\""));
        // The rejected message sets the start time to 0 and adds a deleteTitle; the event added
        // before must still be there.
        assertEquals(1, calendar.rows("events").size());

        // The user's own event whose title holds the page's title is not the page's to remove.
        ContentValues own = new ContentValues();
        own.put("title", "Daily check-in with the team");
        calendar.insert(Uri.parse("content://com.android.calendar/events"), own);

        // Removing by title must leave the user's own event, whose title only contains the page's
        // title.
        JsonObject removed = call(view, messageOf(html, "deleteCalendarEvent"));
        assertEquals(0, removed.get("ret").getAsInt());
        assertEquals(1, calendar.rows("events").size());
        assertEquals("Daily check-in with the team", calendar.rows("events").get(0).getAsString("title"));
    }

    @Test
    public void webTabPageMasksTheTabBarAndQueuesAMainScreenPopup() throws Exception {
        WebRoutes.addWebTab(backend, "events", "Events", "https://h5.backend.test/web/actions.html");
        start();
        MainWebTabFragment tab = (MainWebTabFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("events");
        String html = fetch("/web/actions.html");
        // The tab's fragment exists from launch but stays hidden until the page asks for the mask.
        assertFalse(tab.isVisible());

        // Bridge calls work on the hidden tab's WebView as well.
        JsonObject masked = call(tab.mWebView, messageOf(html, "showTabBarMask"));

        assertEquals(masked.toString(), 0, masked.get("ret").getAsInt());
        assertTrue(tab.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_bar_mask).getVisibility());

        // The user closes the home tab's task pop-up that the start showed; one pop-up at a time.
        FirstPopupManager popups = FirstPopupManager.getInstance();
        // popupDialog holds the pop-up being shown; after the launch it is the home tab's task
        // pop-up.
        WebPopupController daily = (WebPopupController) popups.popupDialog;
        WebViewClient dailyPage = shadowOf(daily.webView).getWebViewClient();
        // The pop-up's page is marked loaded and then follows its close link, which clears the
        // slot for the page's own pop-up.
        dailyPage.onPageFinished(daily.webView, daily.bean.getTaskParam().getUrl());
        dailyPage.shouldOverrideUrlLoading(daily.webView, "xblocal://popup_webview/close");
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.jsbridge(tab.mWebView, "xblocal", messageOf(html, "showMainPagePopupView"));
        WebPopupController popup = (WebPopupController) popups.popupDialog;
        // The new pop-up is the one the page named, and it loads a back-end page.
        assertEquals("webview_checkin", popup.bean.getTaskName());
        assertEquals(backend.url() + "/web/links.html", shadowOf(popup.webView).getLastLoadedUrl());
    }

    @Test
    public void pageFileChooserHandsThePickedPictureToThePage() throws Exception {
        start();
        CustomWebView view = open(ownPage("actions.html"));
        Activity web = (Activity) view.getContext();
        List<Uri[]> chosen = new ArrayList<>();
        // A minimal request for one image, with no capture and no intent of its own.
        WebChromeClient.FileChooserParams imageInput = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };

        // true means the app took the request and will answer the callback itself.
        assertTrue(view.chromeClient.onShowFileChooser(view, chosen::add, imageInput));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The picked image reaches the callback as a one-element array.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // A second request that is cancelled answers the callback with null, so the page is not
        // left waiting for a file.
        view.chromeClient.onShowFileChooser(view, chosen::add, imageInput);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, chosen.size());
        assertEquals(photo, chosen.get(0)[0]);
        assertEquals(null, chosen.get(1));
    }

    @Test
    public void intentLinksOpenTheAppThatTakesThemElseTheFallbackPage() throws Exception {
        start();
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.PlaceActivity");
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        // A made-up activity that takes exmaps VIEW links from browsable pages, so the first
        // intent link has an app to go to.
        device.addActivityIfNotPresent(maps);
        IntentFilter places = new IntentFilter(Intent.ACTION_VIEW);
        places.addCategory(Intent.CATEGORY_BROWSABLE);
        places.addCategory(Intent.CATEGORY_DEFAULT);
        places.addDataScheme("exmaps");
        device.addIntentFilterForActivity(maps, places);
        CustomWebView view = open(ownPage("actions.html"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        List<String> links = linksOf(fetch("/web/actions.html"));

        String page = shadowOf(view).getLastLoadedUrl();
        // The maps app is started through startActivityIfNeeded, which Robolectric does not
        // record: the page stays and nothing else opens.
        assertTrue(client.shouldOverrideUrlLoading(view, links.get(0)));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The second intent link has no app to take it, so its fallback page is loaded in the same
        // view.
        assertTrue(client.shouldOverrideUrlLoading(view, links.get(1)));
        // Going through the router instead uses a start that is recorded, which shows the package
        // and data the intent link names.
        Intent routed = route(links.get(0));

        assertEquals("https://shop.example.org/promo/7", shadowOf(view).getLastLoadedUrl());
        assertEquals("org.example.maps", routed.getPackage());
        assertEquals("exmaps://place/42", routed.getDataString());
        // With no app for the second link, the router starts nothing.
        assertEquals(null, route(links.get(1)));
    }

    @Test
    public void marketAndOtherSiteLinksOfAPageGoThroughTheLinkHelper() throws Exception {
        start();
        CustomWebView view = open(ownPage("actions.html"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        String html = fetch("/web/actions.html");
        List<String> links = linksOf(html);

        assertTrue(client.shouldOverrideUrlLoading(view, links.get(2)));
        Intent market = shadowOf(app).getNextStartedActivity();
        // The other-site link is first left to the WebView; after the pageConfig message the same
        // link opens a new in-app browser screen.
        assertFalse(client.shouldOverrideUrlLoading(view, links.get(3)));
        call(view, messageOf(html, "pageConfig"));
        assertTrue(client.shouldOverrideUrlLoading(view, links.get(3)));
        Intent window = shadowOf(app).getNextStartedActivity();

        // The market link is sent to a store package, with the market URI as its data.
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://details?id=org.example.reader", market.getDataString());
        assertEquals("https://news.example.org/story/9", window.getStringExtra(CommonWebActivity.EXTRA_WEB_LINK));
    }

    @Test
    public void articleScreenTapsLogLikeShareAndCommentEvents() throws Exception {
        start();
        Intent article = route("https://news.newsportal.example/v1/article/1000/riverside-park");
        ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, article).setup().get();
        // Twenty rounds of 50 ms sleep and looper idling give the screen's background loads about
        // a second to post back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counts are compared before and after, since the event list may already hold events from
        // the launch or earlier tests.
        List<String> before = AppsFlyerLib.getInstance().getLoggedEvents();

        details.findViewById(R.id.like).performClick();
        details.findViewById(R.id.share_icon).performClick();
        details.findViewById(R.id.comment).performClick();

        List<String> after = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals(count(before, "like_click") + 1, count(after, "like_click"));
        assertEquals(count(before, "share_click") + 1, count(after, "share_click"));
        assertEquals(count(before, "comment_click") + 1, count(after, "comment_click"));
    }

    @Test
    public void readingPastFiveMinutesInAllLogsItsEventOnce() throws Exception {
        start();
        // The reader has read articles for 4:59.8 before.
        Preferences.instance.store.putLong2("key_content_details_heap_time", 299_800);
        int before = count(AppsFlyerLib.getInstance().getLoggedEvents(), "reading_time_5min");
        Intent article = route("https://news.newsportal.example/v1/article/1000/riverside-park");

        // Each visit is paused after 400 ms of wall clock; the second adds more time but must not
        // log the event again.
        ActivityController<ContentDetailsActivity> first = Robolectric.buildActivity(ContentDetailsActivity.class, article).setup();
        Thread.sleep(400);
        first.pause();
        ActivityController<ContentDetailsActivity> second = Robolectric.buildActivity(ContentDetailsActivity.class, article).setup();
        Thread.sleep(400);
        second.pause();

        assertEquals(before + 1, count(AppsFlyerLib.getInstance().getLoggedEvents(), "reading_time_5min"));
    }

    @Test
    public void launchesOnThreeDaysInARowLogTheContinuousActiveEvent() throws Exception {
        int before = count(AppsFlyerLib.getInstance().getLoggedEvents(), "continuous_active_3");
        start();
        // Day two of the streak must log nothing; day three must log the event once.
        launchNextDay();
        int secondDay = count(AppsFlyerLib.getInstance().getLoggedEvents(), "continuous_active_3");
        launchNextDay();

        assertEquals(before, secondDay);
        assertEquals(before + 1, count(AppsFlyerLib.getInstance().getLoggedEvents(), "continuous_active_3"));
    }

    /** Launches the app again a day after its last launch (the app's clock is the wall clock). */
    private static void launchNextDay() throws Exception {
        // Reads the streak the previous launch stored; an empty or non-object value would fail
        // here.
        JsonObject streak = JsonParser.parseString(Preferences.getString("key_continuous_active", "")).getAsJsonObject();
        // Moving markDay back by one makes the last launch look like the day before.
        streak.addProperty("markDay", streak.get("markDay").getAsLong() - 1);
        Preferences.putString("key_continuous_active", streak.toString());
        // Relaunches use a shorter two-second run.
        AppRun.run(Duration.ofSeconds(2));
    }

    @Test
    public void settingsBindPhoneTapLogsItsEvent() throws Exception {
        start();
        Intent open = route(AccountHelper.getProductName() + "://settings");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, open).setup().get();
        int before = count(AppsFlyerLib.getInstance().getLoggedEvents(), "bind_phone_settings");

        // Tapping the bind-phone row opens the bind screen and logs one event.
        settings.findViewById(R.id.layout_bind_phone).performClick();

        assertEquals(BindPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before + 1, count(AppsFlyerLib.getInstance().getLoggedEvents(), "bind_phone_settings"));
    }

    @Test
    public void loginThatSucceedsLogsItsEvent() throws Exception {
        start();
        Intent open = route(AccountHelper.getProductName() + "://login");
        Activity login = Robolectric.buildActivity(GroupLoginActivity.class, open).setup().get();
        int before = count(AppsFlyerLib.getInstance().getLoggedEvents(), "login_sucess");

        // The status image is clicked first, then the sign-in button that starts the sign-in
        // request.
        login.findViewById(R.id.sel_status_img).performClick();
        login.findViewById(R.id.btn_google_login).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The sign-in request's own intent is handed back as its result data.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // Waits up to 100 rounds of 30 ms, about three seconds, for the login to finish the
        // screen; a timeout does not fail here, the checks below do.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The back end's log must show the login request.
        assertTrue(backend.served().contains("POST /v1/accounts/login"));
        assertEquals(before + 1, count(AppsFlyerLib.getInstance().getLoggedEvents(), "login_sucess"));
    }

    /** The bridge message the page's button name sends. */
    private static String messageOf(String html, String name) {
        // Finds the element with this id and takes its single-quoted data-message JSON. The lazy
        // .*? stops at the first }' and [^>]* keeps the match inside that one tag.
        Matcher message = Pattern.compile("id=\"" + name + "\"[^>]*data-message='(\\{.*?\\})'").matcher(html);
        // Fails with the button name when the page has no such message.
        assertTrue(name, message.find());
        return message.group(1);
    }

    /** Opens url through the app's link router; returns the intent it started, or null. */
    private Intent route(String url) throws InterruptedException {
        // Taps apart: the screen drops a second start of the same screen within half a second
        // of the wall clock.
        Thread.sleep(510);
        // Starts from the main screen, so start must have run.
        AppUtils2.openUrl(main, "", url, false);
        // The next recorded start, or null when the router started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static long contentId(Intent intent) {
        // Fails unless the intent targets the article screen; the id is 0 when the extra is
        // missing.
        assertEquals(ContentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("extra.detail.contentid", 0);
    }

    /** The page's links, in order. */
    private static List<String> linksOf(String html) {
        List<String> links = new ArrayList<>();
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (link.find()) {
            // Only &amp; is unescaped, so a?x=1&amp;y=2 becomes a?x=1&y=2; other entities stay as
            // written.
            links.add(link.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    @Test
    public void deferredDeepLinkGivenAtStartOpensOnce() throws Exception {
        String link = "https://news.newsportal.example/v1/article/321/river-park";
        // The link is handed over base64-encoded with NO_WRAP, so the app has to decode it before
        // routing.
        AppsFlyerLib.getInstance().giveDeepLink(Base64.encodeToString(link.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        // A longer eight-second run leaves room for the deferred link to be routed.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(8));

        List<String> shown = new ArrayList<>();
        for (Activity screen : screens) {
            // Each screen is keyed by class name and article id, 0 when it has none.
            shown.add(screen.getClass().getSimpleName() + ":" + screen.getIntent().getLongExtra("extra.detail.contentid", 0));
        }
        // Spans from the first to the last match: one opening gives 1, none gives 0, and matches
        // at positions 2 and 4 would give 3.
        assertEquals(shown.toString(), 1, shown.indexOf("ContentDetailsActivity:321") >= 0
                ? shown.lastIndexOf("ContentDetailsActivity:321") - shown.indexOf("ContentDetailsActivity:321") + 1 : 0);
        // The stored link is emptied once used, so a later launch does not open it again.
        assertEquals("", AppSession.getAppsFlyerDeeplink());
    }

    @Test
    public void installAttributionReachesReportDeeplinkAndIsCleared() throws Exception {
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "web_campaign");
        conversion.put("af_dp", "xblocal://home?tab=personal");
        AppsFlyerLib.getInstance().giveConversionData(conversion);

        start();
        // A report sent before the user id came is kept and sent again at the next launch.
        AppRun.run(Duration.ofSeconds(2));

        // Across the two runs, the report request must have been served.
        assertTrue(backend.served().toString(), backend.served().contains("POST /v1/users/report_deeplink"));
        assertEquals("web_campaign", Preferences.getString("key.appsflyer.status", ""));
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        // The pending deferred entry is removed and its count set to 0; -1 would show the count
        // was never written.
        assertFalse(stored.getAll().toString(), stored.contains("deferred_deeplink_eventAPPSFLYER"));
        assertEquals(0, stored.getInt("deferred_deeplink_count", -1));
    }

    @Test
    public void ownPageIsServedFromTheOfflineCacheOnTheSecondLoad() throws Exception {
        start();
        CustomWebView view = open(ownPage("bridge.html"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        String page = shadowOf(view).getLastLoadedUrl();
        // GET requests for the page are counted before the first interception.
        int before = count(backend.served(), "GET /web/bridge.html");

        // The first interception fetches the page from the back end, adding one GET.
        String first = read(client.shouldInterceptRequest(view, page));
        int afterFirst = count(backend.served(), "GET /web/bridge.html");
        // The cache writes the page it read on its own thread; a reload comes later than that.
        for (int i = 0; i < 50 && !OfflineManager.getInstance(app).hasHtmlCache(page); i++) {
            Thread.sleep(40);
        }
        String second = read(client.shouldInterceptRequest(view, page));

        assertTrue(first, first.contains("<title>Bridge check</title>"));
        assertEquals(first, second);
        assertEquals(before + 1, afterFirst);
        // The second read must come from the cache, with no further GET.
        assertEquals(afterFirst, count(backend.served(), "GET /web/bridge.html"));
        // A page's offline config, once dropped, is dropped from the configs held in memory as well.
        OfflineConfigManager configs = ReflectionHelpers.getField(OfflineManager.getInstance(app), "mConfigManager");
        OfflineConfig config = new OfflineConfig();
        config.setHtml(new OfflineConfig.AssetConfig());
        config.getHtml().setUrl(page);
        assertTrue(configs.saveConfig(config));
        assertEquals(page, configs.getConfig(page).getHtml().getUrl());
        int held = configs.getAllConfigs().size();
        assertTrue(configs.deleteConfig(page));
        // held is counted after the save, so deleting this page's config must drop exactly one
        // from the list held in memory.
        assertEquals(held - 1, configs.getAllConfigs().size());
    }

    private static int count(List<String> served, String request) {
        // Matching is exact equality, so a logged request with a query string would not count as
        // "GET /web/bridge.html".
        int count = 0;
        for (String one : served) {
            if (one.equals(request)) {
                count++;
            }
        }
        return count;
    }

    private static String read(android.webkit.WebResourceResponse response) throws Exception {
        // A null response means the request was left to the WebView; these checks need the app to
        // answer it.
        assertNotNull(response);
        try (InputStream in = response.getData()) {
            // Reads the whole body as UTF-8, whatever encoding the response declares; the stream
            // is closed afterwards.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pageOpensLinkOutsideAtMostAtItsOwnLevel() throws Exception {
        start();
        CustomWebView own = open(ownPage("bridge.html"));
        // The same level-2 request gives a store intent from the app's own page but only a Custom
        // Tabs view from the back end's page.
        openOutside(own, "https://offers.example.org/app", 2);
        Intent market = shadowOf(app).getNextStartedActivity();
        CustomWebView foreign = open(backend.url() + "/web/bridge.html");
        openOutside(foreign, "https://offers.example.org/app", 2);
        Intent tab = shadowOf(app).getNextStartedActivity();

        assertEquals("com.android.vending", market.getPackage());
        assertEquals("https://offers.example.org/app", market.getDataString());
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://offers.example.org/app", tab.getDataString());
        // EXTRA_SESSION marks the intent as a Custom Tabs launch.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    private static void openOutside(CustomWebView view, String url, int level) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("vntopnews");
        // Looked up with a String and an int parameter; setAccessible lets the call go through
        // even if the bridge class is not public.
        Method openUrlOutSide = bridge.getClass().getMethod("openUrlOutSide", String.class, int.class);
        openUrlOutSide.setAccessible(true);
        openUrlOutSide.invoke(bridge, url, level);
        // Idles the main looper so work the bridge posts runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preInstallChannelIsReadFromTheFileTheManifestNames() throws Exception {
        // A temporary file, removed when the JVM exits.
        File channels = File.createTempFile("pre_install", ".topnews");
        channels.deleteOnExit();
        // One name=value pair per line; only the line for this app's package should be picked up.
        Files.write(channels.toPath(), ("org.example.other=other_store\n" + app.getPackageName() + "=oem_store\n")
                .getBytes(StandardCharsets.UTF_8));
        // Points the app's manifest meta-data AF_PRE_INSTALL_PATH at the file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AF_PRE_INSTALL_PATH", channels.getPath());

        // The process starts again on the device that carries the file.
        app.onCreate();

        assertEquals("oem_store", AppSession.extra8);
    }

    /** Opens url through the app's link router, as a tapped link does; returns the page's view. */
    private CustomWebView open(String url) throws InterruptedException {
        Intent next = route(url);
        // Fails unless the router chose the in-app browser for this URL.
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
        // The screen's own web view; its context is the CommonWebActivity, which tests cast back
        // to.
        return web.mCommonWebView;
    }

    /** Hands message to the page's bridge object; returns the answer the app hands back. */
    private static JsonObject call(CustomWebView view, String message) throws Exception {
        // Taken before the message, since the reply is looked for against the page as it was.
        String page = view.getUrl();
        AppRun.jsbridge(view, "xblocal", message);
        return AppRun.answer(view, page);
    }

    /** The messages the page's script hands to the bridge, in order. */
    private static List<String> messagesOf(String html) {
        List<String> messages = new ArrayList<>();
        // The greedy .* stays on one line: two call('...'); on the same line would join into one
        // message.
        Matcher call = Pattern.compile("call\\('(\\{.*\\})'\\);").matcher(html);
        while (call.find()) {
            messages.add(call.group(1));
        }
        return messages;
    }

    private String fetch(String path) throws Exception {
        // Reads the raw markup straight from the back end, not through the app, so it is the page
        // as served.
        try (InputStream in = new URL(backend.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
