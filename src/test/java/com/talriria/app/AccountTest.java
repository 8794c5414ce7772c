/*
 * Robolectric tests that drive the app from its start path against a LocalBackend serving over
 * real HTTP. Before each test the app is logged out locally, a new backend is started, AppRun runs
 * the app and the Me tab is opened; after each test the local log-out is repeated and the backend
 * stopped. Tests click views and then idle through AppRun.idleWithNetwork so that HTTP replies
 * reach the main looper, then check views, toasts and started intents, and check the server's side
 * through backend.served(), AccountRoutes.sentCode and a direct get_info request. Helpers chain:
 * openLogin leads to openLoginByPhone and loginByPhone, openSettings to openEditProfile, and
 * openNext builds whichever activity the last started intent names.
 */
package com.talriria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talriria.app.ui.MySettingActivity;
import com.talriria.app.ui.login.BindPhoneActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.login.TransferFacebookActivity;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.talriria.app.ui.view.HeadPortraitView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import app.prefs.Preferences;
import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppUtils2;
import backend.AccountRoutes;
import backend.LocalBackend;

/**
 * Accounts: log-in (phone, Facebook, Google), the Personal tab, profile, phone binding and
 * settings, run from the start path against the back-end replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Typed without country code; the sent codes are looked up under "+1" plus this number.
     */
    private static final String PHONE = "5550123456";

    /**
     * A new backend per test, started in startApp and stopped in stopBackend.
     */
    private LocalBackend backend;
    /**
     * The last activity AppRun reached, whose tab bar and Personal tab most tests use.
     */
    private Activity main;

    @Before
    public void startApp() throws Exception {
        // Runs before the app starts so a token left by an earlier test in this process cannot log
        // the app in.
        logOutLocally();
        backend = new LocalBackend(0).start();
        // AppRun.run returns the activities started during the run; the last one is taken as the
        // main screen.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = screens.get(screens.size() - 1);
        // The tab bar's button holds the title in a row of its own.
        ((View) AppRun.find(main.findViewById(R.id.bottom_bt_c), "Me").getParent().getParent()).performClick();
        idle();
    }

    @After
    public void stopBackend() {
        logOutLocally();
        backend.stop();
    }

    /** The app's preferences outlive a test in this process: each test starts and ends logged out. */
    private static void logOutLocally() {
        // Clears both the stored token and the in-memory user info.
        Preferences.putString("key.sharp.login_token", null);
        UserSession.setUserInfo(null);
    }

    @Test
    public void phoneLoginTurnsPersonalTabLoggedIn() throws Exception {
        // Logged out, the Personal tab shows the log-in tip.
        assertShown(main.getWindow(), R.id.to_login_tip_tv, "Log in");

        Activity login = openLoginByPhone();
        // img_sel ticks the agreement; agreementUntickedSendsNoLogin shows that skipping it blocks
        // the login request.
        click(login, R.id.img_sel);
        click(login, R.id.btn_sendcode);
        // Reads the code the backend recorded for the full number; null would mean the send-code
        // request never reached it.
        String code = AccountRoutes.sentCode(backend, "+1" + PHONE);
        assertNotNull(code);
        ((TextView) login.findViewById(R.id.edit_verifycode)).setText(code);
        click(login, R.id.btn_sure);

        // A successful login closes the login screen itself.
        assertTrue(login.isFinishing());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.to_login_tip_tv).getVisibility());
        // The nickname ends with the number's last four digits, 3456.
        assertEquals("User3456", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
        assertShown(main.getWindow(), R.id.entry_title_tv, "0 coins");
        main.findViewById(R.id.logined_layout).performClick();
        // Tapping the logged-in header starts the user's home page.
        assertEquals(UserHomePageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The register's language and the login's user info are both kept, also over the next
        // start's register (user info read afresh, as a new process does).
        assertEquals("en", AccountHelper.getUserDataString());
        // A second run repeats the start path, including its register request.
        AppRun.run(Duration.ofSeconds(6));
        // Clearing the cached user info makes getUserInfo read it again, as a new process would.
        UserSession.userInfo = null;
        assertNotNull(AccountHelper.getUserInfo());
    }

    @Test
    public void wrongCodeShowsServersError() throws Exception {
        Activity login = openLoginByPhone();
        click(login, R.id.img_sel);
        click(login, R.id.btn_sendcode);
        // Chooses a code that cannot match: if the sent code is "0" it types "1", otherwise "0",
        // e.g. sent "4821" gives "0".
        String wrong = "0".equals(AccountRoutes.sentCode(backend, "+1" + PHONE)) ? "1" : "0";
        ((TextView) login.findViewById(R.id.edit_verifycode)).setText(wrong);
        click(login, R.id.btn_sure);

        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        // On a refused code the login screen stays open and the tab stays logged out.
        assertTrue(!login.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login_tip_tv).getVisibility());
    }

    @Test
    public void agreementUntickedSendsNoLogin() throws Exception {
        Activity login = openLoginByPhone();
        // The agreement tick is left off here, unlike the other login flows.
        click(login, R.id.btn_sendcode);
        ((TextView) login.findViewById(R.id.edit_verifycode)).setText(AccountRoutes.sentCode(backend, "+1" + PHONE));
        click(login, R.id.btn_sure);

        assertEquals(login.getString(R.string.error_phonelogin_n), ShadowToast.getTextOfLatestToast());
        // served() records "METHOD path" entries, so this checks the login request was never made.
        assertTrue(!backend.served().contains("POST /v1/accounts/login"));
    }

    @Test
    public void facebookLoginRunsThroughItsStandIn() throws Exception {
        Activity login = openLogin();
        assertShown(login.getWindow(), R.id.btn_fb_login, "Log in with Facebook");
        // sel_status_img is the agreement tick on the login hub.
        click(login, R.id.sel_status_img);
        click(login, R.id.btn_fb_login);

        assertTrue(login.isFinishing());
        idle();
        assertEquals("Facebook User 0042", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
    }

    @Test
    public void googleLoginRunsThroughItsStandIn() throws Exception {
        Activity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_google_login).getVisibility());
        click(login, R.id.sel_status_img);
        click(login, R.id.btn_google_login);
        // The sign-in screen is started for a result; its own intent is handed back as result data
        // with RESULT_OK.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        idle();

        assertTrue(login.isFinishing());
        idle();
        assertEquals("Google User 0042", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
    }

    @Test
    public void logoutReturnsTabToLoggedOut() throws Exception {
        loginByPhone();
        Activity settings = openSettings();
        // The toolbar title is found by its text.
        assertNotNull(AppRun.find(settings.findViewById(R.id.toolbar), "Settings"));
        assertShown(settings.getWindow(), R.id.tv_logout, "Log out");
        click(settings, R.id.tv_logout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(backend.served().contains("POST /v1/accounts/logout"));
        // The logout row hides once the app is logged out.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login_tip_tv).getVisibility());
    }

    @Test
    public void editedNicknameIsReturnedByGetInfo() throws Exception {
        loginByPhone();
        Activity edit = openEditProfile();
        ((TextView) edit.findViewById(R.id.etName)).setText("Reader Jo");
        assertShown(edit.getWindow(), R.id.tvSubmit, "Save");
        // Saving closes the edit screen; the server's stored nickname is then checked through
        // get_info, not the UI.
        click(edit, R.id.tvSubmit);

        assertTrue(edit.isFinishing());
        assertEquals("Reader Jo", getInfo().getAsJsonObject("data").getAsJsonObject("account").get("nickname").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryAndGenderAreSaved() throws Exception {
        loginByPhone();
        EditUserInfoActivity edit = (EditUserInfoActivity) openEditProfile();
        // The picker result will point at this content URI, which the shadow resolver serves as a
        // 64x64 PNG of solid colour (30, 136, 229).
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap chosen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        chosen.eraseColor(Color.rgb(30, 136, 229));
        chosen.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));
        click(edit, R.id.head_portrait);
        // Answers the picker started by the avatar click with the registered URI.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Idled twice so work queued during the first pass also completes.
        idle();
        // After the upload, the avatar on Edit profile draws the chosen picture (resized from its JPEG).
        View avatar = edit.findViewById(R.id.head_portrait);
        // With the screen's window shown, as on a device, the drawee fetches its picture.
        ReflectionHelpers.callInstanceMethod(edit.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Up to 20 idle passes, stopping as soon as the drawee hierarchy has an image.
        for (int i = 0; i < 20 && !((HeadPortraitView) avatar).avatarView.getHierarchy().hasImage(); i++) {
            idle();
        }
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts the picture's fade-in; a second past its end
        avatar.draw(new Canvas(drawn));
        // Moves the main looper's clock on one second so the second draw shows the finished
        // fade-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        avatar.draw(new Canvas(drawn));
        int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // The summed channel distance from (30, 136, 229) must stay under 24 to allow for JPEG
        // loss, e.g. (32, 135, 226) gives 2 + 1 + 3 = 6; the hex colour is the failure message.
        assertTrue(Integer.toHexString(centre), Math.abs(Color.red(centre) - 30) + Math.abs(Color.green(centre) - 136)
                + Math.abs(Color.blue(centre) - 229) < 24);
        click(edit, R.id.llGender);
        // Picks the second item of the gender dialog, expected back as "female".
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(edit, R.id.tvSubmit);

        assertTrue(backend.served().contains("POST /v1/users/update_avatar"));
        JsonObject account = getInfo().getAsJsonObject("data").getAsJsonObject("account");
        // The avatar address the server hands out lies on this backend.
        assertTrue(account.get("avatar").getAsString().startsWith(backend.url() + "/img/avatar/"));
        assertEquals("female", account.get("gender").getAsString());
        // The avatar's address serves the picture as the app sent it (its JPEG of the chosen one).
        try (InputStream in = new URL(account.get("avatar").getAsString()).openStream()) {
            // The app's upload file in external cache is compared byte for byte with what the
            // avatar address serves.
            assertArrayEquals(Files.readAllBytes(new File(edit.getExternalCacheDir(), "upload_avatar").toPath()),
                    in.readAllBytes());
        }
    }

    @Test
    public void expiredTokenIsRefused() throws Exception {
        loginByPhone();
        Activity edit = openEditProfile();
        // Invalidates sessions on the server while the app still holds its token.
        AccountRoutes.expireSessions(backend);
        ((TextView) edit.findViewById(R.id.etName)).setText("Reader Jo");
        click(edit, R.id.tvSubmit);

        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // get_info with the stale token answers with code 1101 in its body.
        assertEquals(1101, getInfo().get("code").getAsInt());
    }

    @Test
    public void telegramBotBranchOpensTheBot() throws Exception {
        // Registers the package so the app finds it installed.
        shadowOf(main.getPackageManager()).installPackage(new PackageInfo() {{
            packageName = "org.telegram.messenger";
        }});
        // Launched directly with these two arguments, which select the bot branch of the login
        // hub.
        Activity login = Robolectric.buildActivity(GroupLoginActivity.class,
                GroupLoginActivity.launchIntent(main, "webview", "telegram_bot")).setup().get();
        click(login, R.id.btn_phone);
        ((TextView) login.findViewById(R.id.edit_phone)).setText(PHONE);
        click(login, R.id.btn_sendcode);
        assertShown(ShadowDialog.getLatestDialog().getWindow(), R.id.btn_open_bot, main.getString(R.string.dialog_telegram_login_open_bot_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_bot).performClick();

        Intent bot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The open-bot button starts a view intent for the bot's link.
        assertEquals("https://telegram.me/ExampleCodeAssistant", bot.getDataString());
        // The code was still requested from the server for this number.
        assertNotNull(AccountRoutes.sentCode(backend, "+1" + PHONE));
    }

    @Test
    public void bindPhoneIsReturnedByGetInfo() throws Exception {
        Activity login = openLogin();
        click(login, R.id.sel_status_img);
        // A Facebook login leaves no phone bound, so the settings row leads to binding a first
        // number.
        click(login, R.id.btn_fb_login);
        click(openSettings(), R.id.layout_bind_phone);
        Activity bind = openNext(BindPhoneActivity.class);
        ((TextView) bind.findViewById(R.id.edt_phone1)).setText(PHONE);
        click(bind, R.id.btn_send_code);
        ((TextView) bind.findViewById(R.id.edt_verify_code)).setText(AccountRoutes.sentCode(backend, "+1" + PHONE));
        click(bind, R.id.btn_confirm);

        assertTrue(bind.isFinishing());
        assertEquals("+1" + PHONE, getInfo().getAsJsonObject("data").getAsJsonObject("account").get("mobile_phone").getAsString());
    }

    @Test
    public void changingPhoneNeedsTheOldNumbersCode() throws Exception {
        loginByPhone();
        click(openSettings(), R.id.layout_bind_phone);
        Activity bind = openNext(BindPhoneActivity.class);
        // With a number already bound, the old number's code is verified first, then the new
        // number is sent a code.
        click(bind, R.id.btn_send_verify_code);
        ((TextView) bind.findViewById(R.id.et_verify_code)).setText(AccountRoutes.sentCode(backend, "+1" + PHONE));
        click(bind, R.id.btn_sure);
        ((TextView) bind.findViewById(R.id.edt_phone1)).setText("5550987654");
        click(bind, R.id.btn_send_code);
        ((TextView) bind.findViewById(R.id.edt_verify_code)).setText(AccountRoutes.sentCode(backend, "+15550987654"));
        click(bind, R.id.btn_confirm);

        assertTrue(bind.isFinishing());
        assertEquals("+15550987654", getInfo().getAsJsonObject("data").getAsJsonObject("account").get("mobile_phone").getAsString());
    }

    @Test
    public void linkFacebookFromSettings() throws Exception {
        loginByPhone();
        Activity settings = openSettings();
        // The link row shows only while Facebook is not linked, and hides after linking.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_bind_facebook).getVisibility());
        click(settings, R.id.layout_bind_facebook);

        assertEquals(View.GONE, settings.findViewById(R.id.layout_bind_facebook).getVisibility());
        assertEquals(1, getInfo().getAsJsonObject("data").getAsJsonObject("account").get("facebook_logined").getAsInt());
    }

    @Test
    public void deepLinkMovesAccountToNewFacebookLogin() throws Exception {
        Activity login = openLogin();
        click(login, R.id.sel_status_img);
        click(login, R.id.btn_fb_login);
        // The deep link goes through openUrl like any link in the app and starts the transfer
        // screen.
        AppUtils2.openUrl(main, null, "xblocal://band_new_version_facebook?from=web", true);
        Activity transfer = openNext(TransferFacebookActivity.class);

        // The transfer screen binds and then closes itself.
        assertTrue(transfer.isFinishing());
        assertTrue(backend.served().contains("POST /v1/accounts/bind"));
        assertEquals(transfer.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeIsCopiedAndShared() throws Exception {
        loginByPhone();
        // Starts recording analytics events, read back through eventLog.
        AppRun.openEventLog();
        main.findViewById(R.id.copy_img).performClick();
        main.findViewById(R.id.personal_tab_share_img).performClick();
        // Both events name the personal page.
        int logged = 0;
        // Polls up to 20 idle passes until both invitation_code events are seen, recounting each
        // pass since eventLog returns every event recorded so far.
        for (int i = 0; i < 20 && logged < 2; i++) {
            idle();
            logged = 0;
            for (JsonObject event : AppRun.eventLog()) {
                if (new JsonPrimitive("invitation_code").equals(event.get("module"))) {
                    assertEquals("main_page_personal", event.getAsJsonObject("data").get("page_name").getAsString());
                    logged++;
                }
            }
        }
        assertEquals(2, logged);

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = ((TextView) main.findViewById(R.id.invitation_code_tv)).getText().toString();
        assertTrue(!code.isEmpty());
        // The copied text may carry a prefix; it must end with the code shown.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(code));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser, which wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    }

    @Test
    public void clearCacheEmptiesItAndLabelDrops() throws Exception {
        // Seeds a 2048-byte page in the offline web cache and a 4096-byte entry in the image
        // pipeline's main disk cache so the size label starts above zero.
        File page = new File(main.getCacheDir(), "offlineweb/page.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), new byte[2048]);
        Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey("avatar"),
                out -> out.write(new byte[4096]));
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertTrue(!"0B".equals(size.getText().toString()));

        click(settings, R.id.bt_clear_cache);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Clearing removes the seeded page and drops the label to "0B".
        assertTrue(!page.exists());
        assertEquals("0B", size.getText().toString());
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eightQuickVersionTapsShowBuildDetails() throws Exception {
        Activity settings = openSettings();
        assertShown(settings.getWindow(), R.id.tv_version, "1.0");
        // Eight clicks back to back, with no looper time between them, all count as quick taps.
        for (int i = 0; i < 8; i++) {
            settings.findViewById(R.id.layout_version).performClick();
        }

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The build details dialog opens with a uid line for the current user id.
        assertTrue(message.getText().toString().startsWith("uid: " + AccountHelper.getUserId()));
    }

    @Test
    public void serversLanguageAppliesOnNextScreen() throws Exception {
        // The device locale is saved and restored in finally so later tests see it unchanged.
        Locale device = Locale.getDefault();
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The next run starts under Vietnamese, and the screen it ends on must use that language.
        Locale.setDefault(new Locale("vi", "VN"));
        try {
            List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
            Activity next = screens.get(screens.size() - 1);
            assertEquals("vi", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * The same steps as phoneLoginTurnsPersonalTabLoggedIn, without its checks.
     */
    private void loginByPhone() throws Exception {
        Activity login = openLoginByPhone();
        click(login, R.id.img_sel);
        click(login, R.id.btn_sendcode);
        ((TextView) login.findViewById(R.id.edit_verifycode)).setText(AccountRoutes.sentCode(backend, "+1" + PHONE));
        click(login, R.id.btn_sure);
        idle();
    }

    private Activity openSettings() throws Exception {
        main.findViewById(R.id.personal_settings_item).performClick();
        return openNext(MySettingActivity.class);
    }

    private Activity openEditProfile() throws Exception {
        click(openSettings(), R.id.layout_modify_userinfo);
        Activity edit = openNext(EditUserInfoActivity.class);
        idle();
        return edit;
    }

    private static <T extends Activity> T openNext(Class<T> type) throws Exception {
        // Takes the last intent started from the application, asserts it names the expected class,
        // then builds that activity through create, start and resume.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** The server's answer to get_info with the token the app holds. */
    private JsonObject getInfo() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("access_token", AccountHelper.getLoginToken());
        // Posts JSON with the token straight to the backend, outside the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/v1/users/get_info").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on HTTP error statuses, so this relies on the server answering
        // with a 200 and reporting failures by the code in the body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private Activity openLogin() throws Exception {
        main.findViewById(R.id.to_login_tip_tv).performClick();
        return openNext(GroupLoginActivity.class);
    }

    /** From the Personal tab's log-in tip to the hub's phone view, with the number typed in. */
    private Activity openLoginByPhone() throws Exception {
        Activity login = openLogin();
        click(login, R.id.btn_phone);
        ((TextView) login.findViewById(R.id.edit_phone)).setText(PHONE);
        return login;
    }

    /** The text view id is on screen with a size and reads text. */
    private static void assertShown(Window window, int id, String text) {
        TextView view = window.findViewById(id);
        // A non-zero width and height show that layout has run, not only that the view is visible.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(text, view.getText().toString());
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Every click is followed by idling so its network replies and callbacks are handled.
        idle();
    }

    /** Lets replies of real HTTP calls (and work on background threads) reach the main looper. */
    private static void idle() throws InterruptedException {
        AppRun.idleWithNetwork(15);
    }
}
