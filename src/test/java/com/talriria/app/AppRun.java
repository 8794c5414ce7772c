package com.talriria.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.user.AccountHelper;
import app.util.AppUtils2;
import backend.LocalBackend;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a device would: the Application from the manifest, the activity that the
 * launcher intent resolves to, then each activity the app itself starts, with the main looper
 * idled and the clock advanced. Prints each screen and what the back end served, and saves a PNG
 * of each screen under target/screens. Named so that surefire does not take it for a test; run by
 * {@link StartApp}, and reused by the start tests through {@link #run}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /** How long the app is let run, in the app's own clock. */
    static final Duration RUN_TIME = Duration.ofSeconds(8);

    @Test
    public void start() throws Exception {
        LocalBackend backend = new LocalBackend(0).start();
        try {
            List<Activity> screens = run(RUN_TIME);
            for (Activity screen : screens) {
                System.out.println("screen: " + screen.getClass().getName() + " -> " + savePng(screen));
            }
            System.out.println("back end served:");
            for (String request : backend.served()) {
                System.out.println("  " + request);
            }
        } finally {
            backend.stop();
        }
    }

    /** Runs the app from its launcher intent for the given time; returns the screens shown. */
    public static List<Activity> run(Duration time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);

        List<Activity> screens = new ArrayList<>();
        screens.add(open(launcher));
        for (long step = 0; step < time.toMillis(); step += 100) {
            idleWithNetwork();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screens.add(open(next));
            }
        }
        idleWithNetwork();
        return screens;
    }

    /** Opens the screen intent names, as the system starts it. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        System.out.println("screen shown: " + type.getName());
        return controller.get();
    }

    /** Lets replies of real HTTP calls, made on OkHttp's threads, reach the main looper. */
    static void idleWithNetwork() throws InterruptedException {
        idleWithNetwork(5);
    }

    /** As {@link #idleWithNetwork()}, for at least rounds rounds of 20 ms (work on other threads). */
    static void idleWithNetwork(int rounds) throws InterruptedException {
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < rounds || i < 300 && http.runningCallsCount() + http.queuedCallsCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the log-in hub that login opens, with Facebook, whose stand-in answers with an account. */
    static void signInWithFacebook(Intent login) throws InterruptedException {
        Activity hub = Robolectric.buildActivity(GroupLoginActivity.class, login).setup().get();
        hub.findViewById(R.id.sel_status_img).performClick();
        hub.findViewById(R.id.btn_fb_login).performClick();
        for (int i = 0; i < 20 && !hub.isFinishing(); i++) {
            idleWithNetwork();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(hub.isFinishing());
    }

    /** A request of the back end's other clients (another device, a reader's phone): body as JSON. */
    static JsonObject post(LocalBackend backend, String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static File savePng(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The event log keeps the first app's folder in a static: this test's app opens it in its own. */
    static void openEventLog() {
        ReflectionHelpers.setStaticField(StatsHelper.class, "mStatsHelp", null);
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initStats");
    }

    /** The events of the app's event log, oldest file first. */
    static List<JsonObject> eventLog() throws IOException {
        List<JsonObject> events = new ArrayList<>();
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "EASY_LOG").listFiles();
        // upload_0.txt is the oldest, upload_1.txt next, ..., the store file holds the newest.
        List<File> ordered = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        ordered.sort(Comparator.comparingInt(file -> file.getName().startsWith("upload_")
                ? Integer.parseInt(file.getName().replaceAll("\\D", "")) : Integer.MAX_VALUE));
        for (File file : ordered) {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    events.add(JsonParser.parseString(line).getAsJsonObject());
                }
            }
        }
        return events;
    }

    /** Opens the app's own bridge page in its browser from the main screen, as a link there does. */
    static CommonWebActivity openBridgePage(Activity main) throws Exception {
        // Taps apart: the app drops a second start of a screen within half a second.
        Thread.sleep(510);
        AppUtils2.openUrl(main, "", "https://h5" + AccountHelper.getHttpDomain2() + "/web/bridge.html", false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
    }

    /** Hands message to the page's bridge object named name, as the page's script does. */
    static void jsbridge(WebView page, String name, String message) {
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface(name), "jsbridge",
                ReflectionHelpers.ClassParameter.from(String.class, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer the app handed to the page at url, through the page's show callback. */
    static JsonObject answer(WebView page, String url) {
        String js = shadowOf(page).getLastLoadedUrl();
        // A WebView keeps its page across javascript: loads; the shadow takes them for the page.
        ReflectionHelpers.setField(shadowOf(page), "originalUrl", url);
        Matcher answer = Pattern.compile("^javascript:show\\('(.*)'\\)$").matcher(js);
        assertTrue(js, answer.matches());
        return JsonParser.parseString(answer.group(1).replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject();
    }

    /** The first view of type under view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether text in colour text reads on colour background: a contrast ratio of at least 4. */
    static boolean readable(int text, int background) {
        float a = android.graphics.Color.luminance(text) + 0.05f;
        float b = android.graphics.Color.luminance(background) + 0.05f;
        return Math.max(a, b) / Math.min(a, b) >= 4f;
    }

    /** The first text view under view whose text starts with prefix, or null. */
    static View find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
