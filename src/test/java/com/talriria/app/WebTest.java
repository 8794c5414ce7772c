package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.app.ui.webview.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.Preferences;
import app.user.AccountHelper;
import app.util.AppSession;
import app.util.AppUtils2;
import backend.LocalBackend;

/**
 * Web pages in the app: the in-app browser opened by the app's link router, the JS bridge a page
 * calls, the xblocal links it holds, and the deep-link routes. Robolectric's WebView runs no
 * JavaScript: each bridge message of the served page is handed to the object the app adds to the
 * WebView, as the page's script would, and its answer is read from what the app loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private LocalBackend backend;
    private Application app;
    private Activity main;

    @Before
    public void startApp() throws Exception {
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
        backend = new LocalBackend(0).start();
        app = RuntimeEnvironment.getApplication();
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = screens.get(screens.size() - 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
        Preferences.instance = new Preferences(RuntimeEnvironment.getApplication(), Preferences.instance.mode);
    }

    /** The app's own web host (the setting points its requests at the back-end replacement). */
    private static String ownPage(String name) {
        return "https://h5" + AccountHelper.getHttpDomain2() + "/web/" + name;
    }

    @Test
    public void linkToOwnPageOpensInAppBrowserWithClientParameters() throws Exception {
        CustomWebView view = open(ownPage("bridge.html"));

        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ownPage("bridge.html") + "?"));
        assertTrue(loaded, loaded.contains("uid=" + AccountHelper.getUserId()));
        assertTrue(loaded, loaded.contains("did=" + AppSession.getDid()));
        assertNotNull(shadowOf(view).getJavascriptInterface("vntopnews"));
    }

    @Test
    public void ownPageBridgeCallsGetTheHandlersAnswers() throws Exception {
        CustomWebView view = open(ownPage("bridge.html"));
        List<String> messages = messagesOf(fetch("/web/bridge.html"));
        assertEquals(9, messages.size());

        List<JsonObject> answers = new ArrayList<>();
        for (String message : messages) {
            answers.add(call(view, message));
        }
        for (JsonObject answer : answers) {
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
        }
        assertTrue(answers.get(0).getAsJsonObject("params").get("jsdList").getAsString().contains("userInfo"));
        assertEquals(AccountHelper.getUserId(), answers.get(1).getAsJsonObject("params").get("uid").getAsString());
        assertEquals(AppSession.getDid(), answers.get(3).getAsJsonObject("params").get("did").getAsString());
        JsonObject device = answers.get(4).getAsJsonObject("params");
        assertTrue(device.has("model") && device.has("language") && !device.has("timezone"));
        String apps = answers.get(5).getAsJsonObject("params").get("apps").toString();
        assertTrue(apps, apps.contains("{\"pkg_name\":\"com.talriria.app\",\"dplink\":\"\",\"installed\":true}"));
        assertTrue(apps, apps.contains("{\"pkg_name\":\"org.example.absent\",\"dplink\":\"\",\"installed\":false}"));
        assertTrue(answers.get(6).toString().contains("{\"permission\":\"unknown\",\"result\":-1}"));
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
        assertTrue(view.windowPolicy.forceShowALink);
    }

    @Test
    public void untrustedPageIsRefusedTrustedMethods() throws Exception {
        CustomWebView view = open(backend.url() + "/web/bridge.html");

        JsonObject refused = call(view, "{\"method\":\"userInfo\",\"params\":{},\"callback\":\"show\"}");
        JsonObject open = call(view, "{\"method\":\"getSupportJsb\",\"params\":{},\"callback\":\"show\"}");

        assertEquals(20, refused.get("ret").getAsInt());
        assertFalse(refused.toString(), refused.toString().contains(AccountHelper.getUserId() + "\""));
        assertEquals(0, open.get("ret").getAsInt());
    }

    @Test
    public void unknownOrMalformedBridgeMessageIsNotRun() throws Exception {
        CustomWebView view = open(ownPage("bridge.html"));

        JsonObject unknown = call(view, "{\"method\":\"noSuchMethod\",\"params\":{},\"callback\":\"show\"}");
        String before = shadowOf(view).getLastLoadedUrl();
        invokeBridge(view, "{\"method\":\"userInfo\",\"params\":");

        assertEquals(10, unknown.get("ret").getAsInt());
        assertEquals(before, shadowOf(view).getLastLoadedUrl());
    }

    /** Opens url through the app's link router, as a tapped link does; returns the page's view. */
    private CustomWebView open(String url) {
        AppUtils2.openUrl(main, "", url, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
        return web.mCommonWebView;
    }

    /** Hands message to the page's bridge object; returns the answer the app hands back. */
    private static JsonObject call(CustomWebView view, String message) throws Exception {
        String page = view.getUrl();
        invokeBridge(view, message);
        String js = shadowOf(view).getLastLoadedUrl();
        // A WebView keeps its page across javascript: loads; the shadow takes them for the page.
        ReflectionHelpers.setField(shadowOf(view), "originalUrl", page);
        Matcher answer = Pattern.compile("^javascript:show\\('(.*)'\\)$").matcher(js);
        assertTrue(js, answer.matches());
        return JsonParser.parseString(answer.group(1).replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject();
    }

    private static void invokeBridge(CustomWebView view, String message) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("xblocal");
        Method jsbridge = bridge.getClass().getMethod("jsbridge", String.class);
        jsbridge.setAccessible(true);
        jsbridge.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages the page's script hands to the bridge, in order. */
    private static List<String> messagesOf(String html) {
        List<String> messages = new ArrayList<>();
        Matcher call = Pattern.compile("call\\('(\\{.*\\})'\\);").matcher(html);
        while (call.find()) {
            messages.add(call.group(1));
        }
        return messages;
    }

    private String fetch(String path) throws Exception {
        try (InputStream in = new URL(backend.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
