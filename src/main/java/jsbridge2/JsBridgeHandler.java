/*
 * Serves the native side of a web-page bridge: each public method tagged with JsMethod takes a
 * JsRequest, reads its JSON params and answers the page through request.jsCall.dispatchResult with
 * a JsResponse success or error envelope. Most calls answer at once, some from dialog listeners
 * and share callbacks, and calendar calls pass the request on to CalendarHelper. The
 * rewarded-video, interstitial and popup calls instead start a screen for result with codes 103,
 * 107 and 108, and park the page callback in a field. onResult, which the BaseActivity calls back
 * through StartActivityCallback, matches the code, answers the parked callback and clears the
 * field. Methods get their activity either from the weak activityRef or from request.activity, and
 * most of them return without answering when that activity is gone.
 */
package jsbridge2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MainActivity;
import com.talriria.app.MyApplication;
import com.talriria.app.advert.interstitial.InterstitialMediationActivity;
import com.talriria.app.advert.rewardedvideo.RewardedVideoActivity;
import com.talriria.app.net.bean.FirstPopupBean;
import com.talriria.app.net.bean.FirstPopupItem;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.net.bean.User;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.InterstitialAdObject;
import com.talriria.app.statsevent.adevent.RewardedVideoToShowEvent;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.fenreria.FenreriaPopupActivity;
import com.bytedance.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.util.AppSession;
import app.util.BitmapSaver;
import app.util.CalendarHelper;
import app.user.AccountHelper;
import browser.BrowserPrefs;
import codec.QueryValues;
import app.fenreria.ui.FirstPopupManager;
import app.api.ApiService;
import app.share.ShareCallback;
import app.share.ShareHandler;
import ad.support.NetworkUtils;
import cache.video.PermissionUtils;
import cache.video.VideoCache;
import interstitial.InterstitialLoader;
import rewardedvideo.RewardedVideoLoader;
import jsbridge.JsCallback;

/**
 * Implements BaseActivity.StartActivityCallback so that screens started through
 * startActivityForResultSafely with this as the callback report back into onResult, which is how
 * the three parked page callbacks below get their answers.
 */
public class JsBridgeHandler implements BaseActivity.StartActivityCallback {
    /**
     * Held weakly so the bridge does not keep a finished activity alive. The class never assigns
     * it, so whoever owns the handler sets this public field; while it is null or cleared, the
     * methods that read it return early.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Parked by rewardedVideo2 just before the ad screen starts, and answered and cleared in
     * onResult for code 103. There is one slot only, so a second call made before the first result
     * arrives replaces the first page callback, and the first is never answered.
     */
    public JsCallback rewardedCallback;
    /**
     * Same single-slot pattern as rewardedCallback, set by showCacheInterstitial and answered for
     * request code 107.
     */
    public JsCallback interstitialCallback;
    /**
     * Same single-slot pattern, set by showPopupBannerAd and answered for request code 108.
     */
    public JsCallback popupCallback;

    /**
     * Holds the most recent ShareHandler built by shareImage, so onResult can forward every
     * activity result to it; a newer share replaces the older handler.
     */
    public ShareHandler shareDialog;

    /**
     * The WebView argument is neither stored nor used; requests carry their own webView and
     * activity, and activityRef has to be set on the public field.
     */
    public JsBridgeHandler(WebView webView) {
    }

    /**
     * Tells the page which bridge names this handler answers. The string names every JsMethod in
     * this class, so a new bridge method must also be added here or pages that check this list
     * will not call it.
     */
    @JsMethod(name = "getSupportJsb", permission = 0L)
    public void getSupportJsb(final JsRequest request) {
        // When the activity is gone nothing is dispatched, so the page's callback for this call
        // never fires at all, unlike an error response.
        Activity activity = (activityRef == null) ? null : activityRef.get();
        if (activity == null) {
            return;
        }

        JsonObject data = new JsonObject();
        // The names go out as one comma-separated string, not a JSON array, so the page has to
        // split it itself.
        data.addProperty("jsdList",
                "getSupportJsb,toast,alert,userInfo,environment,device,openOtherBrowser,getAppsInstalled,permissionSetting,openUserInfo,hasSelfPermissions,insertCalendarEvent,deleteCalendarEvent,showMainPagePopupView,rewardedVideo2,isCachedRewardedVideo,isCachedInterstitial,showCacheInterstitial,shareImage,appflyerReport,showPopupBannerAd,showTabBarMask");
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "toast")
    public void toast(final JsRequest request) {
        JsonObject params = request.params;
        // "text" is required: if it is missing, get returns null and getAsString throws before
        // anything is shown.
        String text = params.get("text").getAsString();
        // Uses the WebView's context rather than an activity, so the toast works even without the
        // activity checks the other methods make.
        Toast.makeText(request.webView.getContext(), text, Toast.LENGTH_SHORT).show();
        JsResponse resultOK = JsResponse.success(new JsonObject());
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "alert")
    public void alert(final JsRequest request) {
        // Captured in a local because the click and dismiss listeners run later, after this method
        // has returned.
        final JsCallback callback = request.jsCall;
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;
        // The title, message and button texts are all optional; a missing key becomes null, and
        // the isEmpty checks below then leave that part off the dialog.
        String title = params.has("title") ? params.get("title").getAsString() : null;
        String message = params.has("message") ? params.get("message").getAsString() : null;
        String button1 = params.has("button1") ? params.get("button1").getAsString() : null;
        String button2 = params.has("button2") ? params.get("button2").getAsString() : null;
        String button3 = params.has("button3") ? params.get("button3").getAsString() : null;
        // Defaults to true when the key is absent; only an explicit false makes the dialog ignore
        // back presses and outside taps.
        boolean cancelable = !params.has("cancelable") || params.get("cancelable").getAsBoolean();

        // One listener serves all three buttons, and which is the platform button constant:
        // positive -1, negative -2, neutral -3. For example, tapping the button2 text reports
        // clicked -2 to the page.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JsonObject data = new JsonObject();
                data.addProperty("clicked", which);
                JsResponse resultOK = JsResponse.success(data);
                callback.dispatchResult(resultOK);
                // The page callback is released after a button answer; no other answer is sent
                // from this listener.
                callback.release();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Each button is attached only when its text is non-empty, so the page decides how many
        // buttons the dialog has, from none up to three.
        if (!TextUtils.isEmpty(button1)) {
            builder.setPositiveButton(button1, listener);
        }
        if (!TextUtils.isEmpty(button2)) {
            builder.setNegativeButton(button2, listener);
        }
        if (!TextUtils.isEmpty(button3)) {
            builder.setNeutralButton(button3, listener);
        }
        builder.setCancelable(cancelable);
        // A dismissal reports clicked 0, a value that never equals a button constant since those
        // are negative, so the page can tell a plain dismissal from a button tap.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                JsonObject data = new JsonObject();
                data.addProperty("clicked", 0);
                JsResponse resultOK = JsResponse.success(data);
                callback.dispatchResult(resultOK);
            }
        });
        builder.show();
    }

    /**
     * AppsFlyer 事件上报
     * 入参：
     * event_name: 事件名
     * params: [{"key": ..., "vaule": ...}]
     */
    @JsMethod(name = "appflyerReport", permission = 0L)
    public void appflyerReport(final JsRequest request) {
        // Unlike most methods here, a missing activity is answered with error -1 instead of
        // silence. The activity comes from activityRef, not from the request.
        Activity activity = (activityRef == null) ? null : activityRef.get();
        if (activity == null) {
            JsResponse resultFail = JsResponse.error(-1, "activity is null");
            request.jsCall.dispatchResult(resultFail);
            return;
        }
        JsonObject params = request.params;
        // event_name is required; without it this line throws before anything is logged.
        String eventName = params.get("event_name").getAsString();
        JsonArray eventParams;
        HashMap<String, Object> eventValues;
        // params is optional, but if present it must be a JSON array of objects that each have
        // "key" and "vaule" string fields. For example [{"key":"level","vaule":"3"}] becomes the
        // map {level="3"}; with repeated keys the later entry wins, and every value is passed on
        // as a string.
        if (params.get("params") != null && (eventParams = params.get("params").getAsJsonArray()) != null
                && eventParams.size() > 0) {
            eventValues = new HashMap<>();
            for (int i = 0; i < eventParams.size(); i++) {
                eventValues.put(eventParams.get(i).getAsJsonObject().get("key").getAsString(),
                        eventParams.get(i).getAsJsonObject().get("vaule").getAsString());
            }
        } else {
            // An absent or empty params array sends the event with a null value map instead of an
            // empty one.
            eventValues = null;
        }
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
        // Success carries null data, because logging is handed off to the AppsFlyer SDK and
        // nothing about its outcome is reported back here.
        JsResponse resultOK = JsResponse.success(null);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "userInfo")
    public void userInfo(final JsRequest request) {
        JsonObject data = new JsonObject();
        // The uid and token are always present, and login_token and access_token both carry the
        // same login token.
        data.addProperty("uid", AccountHelper.getUserId());

        data.addProperty("login_token", AccountHelper.getLoginToken());
        data.addProperty("access_token", AccountHelper.getLoginToken());
        User user = AppSession.getUser();
        if (user != null) {
            // Serialises the whole User with field names changed by the Gson policy, so a Java
            // field such as nickName reaches the page as nick_name. The "user" key is left out
            // entirely when no user is in session.
            data.add("user", new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
                    .toJsonTree(user));
        }
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "openUserInfo", permission = 0L)
    public void openUserInfo(final JsRequest request) {
        // Always answers with a success envelope; whether anyone is logged in is reported inside
        // data through success, and on failure through error_code 1000 and error_msg as well.
        JsonObject data = new JsonObject();
        User user = AppSession.getUser();
        if (user != null) {
            JsonObject userData = new JsonObject();
            userData.addProperty("avatar", user.getAvatar());
            userData.addProperty("nickname", user.getNickname());
            // Gender is sent only when set, so pages must treat a missing "gender" as unknown.
            if (user.getGender() != null) {
                userData.addProperty("gender", user.getGender().getGenderVal());
            }
            data.add("user", userData);
            data.addProperty("success", Boolean.TRUE);
        } else {
            data.addProperty("success", Boolean.FALSE);
            data.addProperty("error_code", 1000);
            data.addProperty("error_msg", "not logined");
        }
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "environment")
    public void environment(final JsRequest request) {
        JsonObject data = new JsonObject();
        // The version, app_ver, flavor and channel values are fixed literals, while the rest come
        // from the session at call time. client and os_ver are both filled from AppSession.extra7
        // and therefore always match.
        data.addProperty("network", NetworkUtils.getNetworkType(MyApplication.getInstance()));
        data.addProperty("version", "1.0.61");
        data.addProperty("app_ver", "1.0.61");
        data.addProperty("flavor", "speedversion");
        data.addProperty("channel", "google");
        data.addProperty("client", AppSession.extra7);
        data.addProperty("os_ver", AppSession.extra7);
        data.addProperty("did", AppSession.getDid());
        data.addProperty("advertiser_id", AppSession.getGoogleAdId());
        data.addProperty("timezone", AppSession.extra4);
        data.addProperty("language", AppSession.extra5);
        data.addProperty("country", AppSession.extra6);
        data.addProperty("reviewing", AccountHelper.isReviewing());
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "device", permission = 0L)
    public void device(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;
        // list is optional; null or empty means "send everything". For example
        // {"list":["model","network"]} returns only model and network, and unknown names are
        // ignored without error.
        String[] list = BrowserPrefs.getStringArray(params, "list");

        boolean isAllInfo = list == null || list.length == 0;
        // 填入要查询的信息项
        HashSet<String> deviceInfo = new HashSet<>();
        if (list != null) {
            deviceInfo.addAll(Arrays.asList(list));
        }
        JsonObject data = new JsonObject();
        //设备制造商
        if (isAllInfo || deviceInfo.contains("manufacturer")) {
            data.addProperty("manufacturer", Build.MANUFACTURER);
        }
        //手机型号
        if (isAllInfo || deviceInfo.contains("model")) {
            data.addProperty("model", Build.MODEL);
        }
        //系统版本号
        if (isAllInfo || deviceInfo.contains("os_version_code")) {
            data.addProperty("os_version_code", Build.VERSION.SDK_INT);
        }
        //系统版本名
        if (isAllInfo || deviceInfo.contains("os_version_name")) {
            data.addProperty("os_version_name", Build.VERSION.RELEASE);
        }
        //屏幕信息
        if (isAllInfo || deviceInfo.contains("display_width") || deviceInfo.contains("display_height")) {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            //屏幕宽度
            if (isAllInfo || deviceInfo.contains("display_width")) {
                data.addProperty("display_width", dm.widthPixels);
            }
            //屏幕高度
            if (isAllInfo || deviceInfo.contains("display_height")) {
                data.addProperty("display_height", dm.heightPixels);
            }
        }
        //当前的网络类型
        if (isAllInfo || deviceInfo.contains("network")) {
            data.addProperty("network", NetworkUtils.getNetworkType(MyApplication.getInstance()));
        }
        // 广告ID
        if (isAllInfo || deviceInfo.contains("advertiser_id")) {
            data.addProperty("advertiser_id", AppSession.getGoogleAdId());
        }
        //时区
        if (isAllInfo || deviceInfo.contains("timezone")) {
            data.addProperty("timezone", AppSession.extra4);
        }
        //语言
        if (isAllInfo || deviceInfo.contains("language")) {
            data.addProperty("language", AppSession.extra5);
        }
        //国家
        if (isAllInfo || deviceInfo.contains("country")) {
            data.addProperty("country", AppSession.extra6);
        }
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "permissionSetting")
    public void permissionSetting(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        // The application context is used to start the settings screen, which is why
        // FLAG_ACTIVITY_NEW_TASK is set below; the platform requires it when starting an activity
        // from a non-activity context.
        Context context = MyApplication.getInstance();
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's own package name opens the system detail page for this
        // app rather than for some other one.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no settings screen can handle the intent, the exception is swallowed and the page
            // is still told success.
            startContextActivitySafely(context, intent);
        } catch (ActivityNotFoundException e) {
        }
        JsResponse resultOK = JsResponse.success(new JsonObject());
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "openOtherBrowser", permission = 4L)
    public void openOtherBrowser(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;
        // url is required and is handed to the system as an ACTION_VIEW intent.
        // startActivitySafely does not catch ActivityNotFoundException, so a URL that no app can
        // open throws out of this method and no answer is sent.
        String url = params.get("url").getAsString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(activity, intent);
        JsResponse resultOK = JsResponse.success(new JsonObject());
        request.jsCall.dispatchResult(resultOK);
    }

    @JsMethod(name = "getAppsInstalled")
    public void getAppsInstalled(final JsRequest request) {
        JsonObject params = request.params;
        // apps is a required array of objects, each needing string fields pkg_name and dplink; a
        // missing field throws and ends the whole call.
        JsonArray appsObj = params.get("apps").getAsJsonArray();
        Context context = request.webView.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;

        JsonArray outAppsArray = new JsonArray();
        for (int i = 0; i < appsObj.size(); i++) {
            JsonObject app = appsObj.get(i).getAsJsonObject();
            String pkgName = app.get("pkg_name").getAsString();
            String dplink = app.get("dplink").getAsString();
            // 获取包安装信息
            try {
                // A NameNotFoundException leaves pkgInfo null, which is reported as installed
                // false. Packages the platform's package-visibility rules hide from this app are
                // reported the same way.
                pkgInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            JsonObject outApp = new JsonObject();
            outApp.addProperty("pkg_name", pkgName);
            outApp.addProperty("dplink", dplink);
            outApp.addProperty("installed", pkgInfo != null);
            outAppsArray.add(outApp);
            // Reset after each entry so a package that is found cannot make the next, missing
            // package look installed.
            pkgInfo = null;
        }
        JsonObject data = new JsonObject();
        data.add("apps", outAppsArray);
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    /**
     * 判断是否已授权（WRITE_EXTERNAL_STORAGE、READ_CONTACTS、ACCESS_FINE_LOCATION、
     * CAMERA、RECORD_AUDIO 这几种权限）
     * 入参 String[] permissions（需要查询的权限列表）
     * 输出
     * {
     * "permissions": [
     * {
     * "permission": "storage", //□storage: 读写设备存储（ WRITE_EXTERNAL_STORAGE ）
     * "result": 1              //□ 1/0 权限是否开启，-1 不支持的权限
     * }
     * ...
     * ]
     * }
     */
    @JsMethod(name = "hasSelfPermissions")
    public void hasSelfPermissions(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        // permissions is a required array of short names, copied into a String array before
        // checking.
        JsonArray permissions = request.params.getAsJsonArray("permissions");
        String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionArray[i] = permissions.get(i).getAsString();
        }
        JsonObject data = new JsonObject();
        JsonArray resultArray = new JsonArray();
        for (String permissionName : permissionArray) {
            JsonObject oneResult = new JsonObject();
            oneResult.addProperty("permission", permissionName);
            String androidPermission = null;
            // A JSON null entry gives a null name, so the call stops here with an exception
            // instead of inside the switch.
            Objects.requireNonNull(permissionName);
            // Only five short names map to platform permissions. Any other name keeps
            // androidPermission null and is answered with result -1; for example ["camera","sms"]
            // gives camera 1 or 0 and sms -1.
            switch (permissionName) {
                case "storage":
                    androidPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    break;
                case "read_contacts":
                    androidPermission = "android.permission.READ_CONTACTS";
                    break;
                case "location":
                    androidPermission = "android.permission.ACCESS_FINE_LOCATION";
                    break;
                case "camera":
                    androidPermission = "android.permission.CAMERA";
                    break;
                case "record_audio":
                    androidPermission = "android.permission.RECORD_AUDIO";
                    break;
            }
            if (androidPermission != null) {
                int result = PermissionUtils.hasPermission(activity, androidPermission) ? 1 : 0;
                oneResult.addProperty("result", result);
            } else {
                oneResult.addProperty("result", -1);
            }
            resultArray.add(oneResult);
        }
        data.add("permissions", resultArray);
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    /**
     * 增加日历提醒
     * 入参：
     * title: 事件标题
     * deleteTitle: 要删除的事件标题（可不传）
     * description: 事件描述
     * days
     * beginTimeMillis（毫秒值）
     * endTimeMillis
     * remind
     */
    @JsMethod(name = "insertCalendarEvent")
    public void insertCalendarEvent(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;
        // title, description, days, beginTimeMillis, endTimeMillis and remind are all required; a
        // missing one throws before the helper is reached. deleteTitle alone may be left out.
        String title = params.get("title").getAsString();
        JsonElement deleteTitleE = params.get("deleteTitle");
        String deleteTitle = null;
        if (deleteTitleE != null) {
            deleteTitle = deleteTitleE.getAsString();
        }
        String description = params.get("description").getAsString();
        int days = params.get("days").getAsInt();
        long beginTimeMillis = params.get("beginTimeMillis").getAsLong();
        long endTimeMillis = params.get("endTimeMillis").getAsLong();
        int remind = params.get("remind").getAsInt();
        // The shared CalendarHelper is created lazily on first use, and deleteCalendarEvent below
        // relies on the same instance.
        if (CalendarHelper.instance == null) {
            CalendarHelper.instance = new CalendarHelper();
        }
        // This method dispatches nothing itself; the answer reaches the page through the
        // RequestCallback wrapped around this request once the helper finishes.
        CalendarHelper.instance.addEvent(activity,
                deleteTitle,
                title, description, beginTimeMillis, endTimeMillis,
                days, new BridgeHandler.RequestCallback(request));

    }

    /**
     * 删除日历提醒:
     * title: 事件标题
     */
    @JsMethod(name = "deleteCalendarEvent")
    public void deleteCalendarEvent(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;
        String title = params.get("title").getAsString();
        if (CalendarHelper.instance == null) {
            CalendarHelper.instance = new CalendarHelper();
        }
        // The raw request is passed on, so answering the page is left to the helper.
        CalendarHelper.instance.requestDeleteEvents(activity, title, request);
    }


    /**
     * 在首页显示任务弹窗
     * 入参：
     * task_name: 任务名
     * focus
     * task_param: {end_time, url}
     * task_locations[]
     */
    @JsMethod(name = "showMainPagePopupView")
    public void showMainPagePopupView(final JsRequest request) {
        if (request.activity == null) {
            return;
        }
        JsonObject params = request.params;
        // task_name and focus are required. task_param may be absent, but if present it must hold
        // end_time and url.
        String task_name = params.get("task_name").getAsString();
        int focus = params.get("focus").getAsInt();
        JsonObject task_param = params.getAsJsonObject("task_param");
        String[] task_locations = BrowserPrefs.getStringArray(params, "task_locations");
        // An empty task_name gets error "task_name is empty" and no bean is built.
        if (!TextUtils.isEmpty(task_name)) {
            FirstPopupBean firstPopupBean = null;
            firstPopupBean = new FirstPopupBean();
            firstPopupBean.setTaskName(task_name);
            firstPopupBean.setFocus(focus);
            firstPopupBean.setTaskLocations(task_locations);
            if (task_param != null) {
                FirstPopupItem task_name_item = new FirstPopupItem();
                task_name_item.setEndTime(task_param.get("end_time").getAsInt());
                task_name_item.setUrl(task_param.get("url").getAsString());
                firstPopupBean.setTaskParam(task_name_item);
            }
            FirstPopupManager firstPopupManager = FirstPopupManager.getInstance();
            // Only one popup can be pending: a bean is stored and scheduled only while the
            // manager's slot is empty. Any later call before the slot is cleared gets error "popup
            // is pending", and its bean is dropped.
            if (firstPopupManager.popupBean == null) {
                firstPopupManager.popupBean = firstPopupBean;
                firstPopupManager.scheduleShow(null);
                request.jsCall.dispatchResult(JsResponse.success(new JsonObject()));
            } else {
                request.jsCall.dispatchResult(JsResponse.error(-1, "popup is pending"));
            }
        } else {
            request.jsCall.dispatchResult(JsResponse.error(-1, "task_name is empty"));
        }
    }

    /**
     * 显示带激励的广告
     * 参数：
     * from: 广告请求来源标识
     * source: 广告渠道标识
     * placement: 广告渠道对应的广告位标识
     * callback_url: 广告领取完成后客户端发起的回调请求地址
     * callback_info: 回调请求参数
     * disable_request_reward / disable_show_rewarded
     * sources[] / placements[]
     * ad_type: fenreria / other / 不传
     * <p>
     * 输出
     * {
     * "id": ...,
     * "loaded": true,       //□ 广告是否加载完毕
     * "showed": true,       //□ 广告是否已展示
     * "completed": true,    //□ 广告是否播放结束
     * "rewarded": true,     //□ 看完广告是否获得奖励
     * "rewarded_value": 1.0,  //□ 浮点型，看完广告所获得的奖励值
     * "rewarded_info": { ... }  //□ 奖励内容
     * }
     */
    @JsMethod(name = "rewardedVideo2", permission = 0L)
    public void rewardedVideo2(final JsRequest request) {
        Activity activity = (activityRef == null) ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        // 获取js参数
        final JsonObject params = request.params;
        // All of these parameters are optional, and each string defaults to null when absent.
        String from = BrowserPrefs.getString(params, "from", null);
        String source = BrowserPrefs.getString(params, "source", null);
        String placement = BrowserPrefs.getString(params, "placement", null);
        String callbackUrl = BrowserPrefs.getString(params, "callback_url", null);
        String callbackInfo = BrowserPrefs.getString(params, "callback_info", null);
        // callback_info is decoded through QueryValues.decode before it goes to the ad screen.
        callbackInfo = QueryValues.decode(callbackInfo);
        // 禁止回调奖励给服务端
        boolean disableRequestReward = BrowserPrefs.getBoolean(params, "disable_request_reward", false);
        // 禁止展示奖励广告
        boolean disableShowRewarded = BrowserPrefs.getBoolean(params, "disable_show_rewarded", false);
        String[] sourceArr = BrowserPrefs.getStringArray(params, "sources");
        String[] placementArr = BrowserPrefs.getStringArray(params, "placements");

        // ad_type defaults to "all". Only "fenreria" and "other" add a check, and each requires
        // the loader's cached ad source to equal that exact string; any other value skips the
        // check.
        String adType = BrowserPrefs.getString(params, "ad_type", "all");

        if (adType.equals("fenreria")) {//只有adfly的缓存才展示
            String cacheAdSource = RewardedVideoLoader.getInstance().getAdSource();
            if (!"fenreria".equals(cacheAdSource)) {
                JsResponse resultOK = JsResponse.error(-1, "no fenreria cache");
                request.jsCall.dispatchResult(resultOK);
                return;
            }
        } else if (adType.equals("other")) {//只显示非adfly的缓存
            String cacheAdSource = RewardedVideoLoader.getInstance().getAdSource();
            if (!"other".equals(cacheAdSource)) {
                JsResponse resultOK = JsResponse.error(-1, "no other source cache");
                request.jsCall.dispatchResult(resultOK);
                return;
            }
        }

        // An empty or missing from falls back to the JS placement value of
        // RewardedVideoToShowEvent.
        Intent intent = RewardedVideoActivity.createIntent(activity, TextUtils.isEmpty(from) ? RewardedVideoToShowEvent.RewardedVideoPlace.JS.vaule : from,
                source, placement, sourceArr, placementArr, callbackUrl, callbackInfo
        );
        intent.putExtra("extra.disable_request_reward", disableRequestReward);
        intent.putExtra("extra.disable_show_rewarded", disableShowRewarded);
        // Only a BaseActivity can report the result back through the callback. The page callback
        // is parked before the screen starts so onResult can find it under code 103; a
        // non-BaseActivity host gets error "invalid source".
        if (activity instanceof BaseActivity) {
            rewardedCallback = request.jsCall;
            startActivityForResultSafely((BaseActivity) activity, intent, 103, this);
        } else {
            JsResponse resultOK = JsResponse.error(-1, "invalid source");
            request.jsCall.dispatchResult(resultOK);
        }
    }


    /**
     * 判断是否有拉到缓存的激励视频广告。
     * 入参
     * "ad_type":   fenreria：限定adfly   other：其他源  不传，不限
     * <p>
     * 输出
     * {
     * "havecache": true
     * }
     */
    @JsMethod(name = "isCachedRewardedVideo", permission = 0L)
    public void isCachedRewardedVideo(final JsRequest request) {
        final JsonObject params = request.params;
        // With ad_type "all" any non-empty cached source counts as a cache; otherwise the source
        // must match exactly. For example, source "other" with ad_type "fenreria" gives havecache
        // false.
        String adType = BrowserPrefs.getString(params, "ad_type", "all");
        boolean has_cach = false;
        if (adType.equals("fenreria")) {
            String cacheAdSource = RewardedVideoLoader.getInstance().getAdSource();
            has_cach = "fenreria".equals(cacheAdSource);
        } else if (adType.equals("other")) {
            String cacheAdSource = RewardedVideoLoader.getInstance().getAdSource();
            has_cach = "other".equals(cacheAdSource);
        } else {
            String cacheAdSource = RewardedVideoLoader.getInstance().getAdSource();
            has_cach = !TextUtils.isEmpty(cacheAdSource);
        }

        JsonObject data = new JsonObject();
        data.addProperty("havecache", has_cach);
        JsResponse resultOK = JsResponse.success(data);

        request.jsCall.dispatchResult(resultOK);
    }


    /**
     * 显示插屏广告
     * 入参：
     * from: 广告请求来源标识
     * <p>
     * 输出
     * {
     * "success": true
     * }
     */
    @JsMethod(name = "showCacheInterstitial", permission = 0L)
    public void showCacheInterstitial(final JsRequest request) {
        Activity activity = (activityRef == null) ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        // 获取js参数
        final JsonObject params = request.params;
        String from = BrowserPrefs.getString(params, "from", null);
        if (TextUtils.isEmpty(from)) {
            from = RewardedVideoToShowEvent.RewardedVideoPlace.JS.vaule;
        }
        Intent intent = null;
        //展示广告开始
        InterstitialLoader mInterstitialLoader = InterstitialLoader.getInstance();
        // Expired ads are refreshed before advert is read, so an out-of-date ad is not shown.
        mInterstitialLoader.refreshIfExpired();
        AdvertBean mInterstitialData = mInterstitialLoader.advert;

        // With no ad at hand, a load is started and intent stays null, so the call ends with error
        // "invalid source"; the page has to try again later.
        if (mInterstitialData == null) {
            mInterstitialLoader.load(false);

        } else {
            // Ads of type "sdk" are shown through the mediation path, using the placement from the
            // alliance's SDK cache. No local files are checked on this path.
            if ("sdk".equals(mInterstitialData.getType())) {
                AllianceAdvert allianceAdvert = (AllianceAdvert) mInterstitialData;
                String placement = allianceAdvert.getAlliance().getSdkCache().getXbPlacement();
                intent = new Intent(activity, InterstitialMediationActivity.class);
                intent.putExtra("extra.interstitial.from", from);
                intent.putExtra("extra.interstitial.source", "mediation");
                intent.putExtra("extra.interstitial.placement_name", placement);
                intent.putExtra("extra.interstitial.data", allianceAdvert);
            } else if (mInterstitialLoader.advert.getAdObject() != null && mInterstitialLoader.advert.getAdObject() instanceof InterstitialAdObject) {
                InterstitialAdObject ad = (InterstitialAdObject) mInterstitialLoader.advert.getAdObject();
                AdAsset.Video video = ad.getVideo();
                VideoCache videoCache = VideoCache.getInstance(MyApplication.getInstance());

                // 有视频类型广告素材
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    // A video ad is shown only from a local cached file. When the file is not
                    // cached, the loader reloads and loads again, and this call answers "invalid
                    // source".
                    File videoFile = videoCache.getCachedFile(video.getUrl());
                    if (videoFile != null) {
                        String cover = video.getCover();
                        // 存在视频封面
                        if (!TextUtils.isEmpty(cover)) {
                            // A cached cover is swapped for its local file URI; otherwise the
                            // cover string is passed on as it came.
                            File coverFile = videoCache.getCachedFile(cover);
                            if (coverFile != null) {
                                cover = Uri.fromFile(coverFile).toString();
                            }
                        }
                        // timecount defaults to 0 when the ad has no time-count setting.
                        int timecount = 0;
                        if (ad.getTimeCount() != null) {
                            timecount = ad.getTimeCount().getInterval();
                        }
                        intent = new Intent(activity, InterstitialMediationActivity.class);
                        // 拼装intent用于展示
                        intent.putExtra("extra.interstitial.source", "sharp");
                        intent.putExtra("extra.video.url", Uri.fromFile(videoFile).toString());
                        intent.putExtra("extra.coverimg.url", cover);
                        intent.putExtra("extra.timecount", timecount);
                        intent.putExtra("extra.ad.data", mInterstitialLoader.advert);
                        intent.putExtra("extra.interstitial.from", from);
                    } else {
                        mInterstitialLoader.reload();
                        mInterstitialLoader.load(false);
                    }
                } else if (ad.getImages() != null) {
                    AdAsset.Images images = ad.getImages();
                    // Only the first image is looked up in the cache. When it is not cached,
                    // imageUrl stays null but the intent is still built, so the screen gets the
                    // image assets without a local path.
                    File imageFile = videoCache.getCachedFile(images.getImages()[0].getUrl());
                    String imageUrl = null;
                    if (imageFile != null) {
                        imageUrl = Uri.fromFile(imageFile).toString();
                    }
                    intent = new Intent(activity, InterstitialMediationActivity.class);
                    // 拼装intent用于展示
                    intent.putExtra("extra.interstitial.source", "sharp");
                    intent.putExtra("extra.ad.imgs", images);
                    intent.putExtra("extra.ad.imgs.filepath", imageUrl);
                    intent.putExtra("extra.ad.data", mInterstitialLoader.advert);
                }
            }
        }
        // Any path that built no intent, or a host that is not a BaseActivity, ends in error -1
        // "invalid source".
        if (intent != null && activity instanceof BaseActivity) {
            interstitialCallback = request.jsCall;
            startActivityForResultSafely((BaseActivity) activity, intent, 107, this);
        } else {
            JsResponse resultOK = JsResponse.error(-1, "invalid source");
            request.jsCall.dispatchResult(resultOK);
        }
    }

    /**
     * 判断是否有拉到缓存的插屏广告
     * 入参
     * null
     * <p>
     * 输出
     * {
     * "havecache": true
     * }
     */
    @JsMethod(name = "isCachedInterstitial", permission = 0L)
    public void isCachedInterstitial(final JsRequest request) {
        // Uses looser checks than showCacheInterstitial: an "sdk" ad always counts, a video needs
        // a cached file, and images need only a non-empty first URL, not a cached file. No ad at
        // all starts a load and reports false.
        InterstitialLoader mInterstitialLoader = InterstitialLoader.getInstance();
        mInterstitialLoader.refreshIfExpired();
        AdvertBean mInterstitialData = mInterstitialLoader.advert;
        boolean has_cache = false;
        if (mInterstitialData == null) {
            mInterstitialLoader.load(false);
        } else {
            if ("sdk".equals(mInterstitialData.getType())) {
                has_cache = true;
            } else if (mInterstitialLoader.advert.getAdObject() != null && mInterstitialLoader.advert.getAdObject() instanceof InterstitialAdObject) {
                InterstitialAdObject ad = (InterstitialAdObject) mInterstitialLoader.advert.getAdObject();
                AdAsset.Video video = ad.getVideo();
                VideoCache videoCache = VideoCache.getInstance(MyApplication.getInstance());
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    File videoFile = videoCache.getCachedFile(video.getUrl());
                    if (videoFile != null) {
                        has_cache = true;
                    }
                } else {
                    AdAsset.Images images = ad.getImages();
                    if (images != null && !TextUtils.isEmpty(images.getImages()[0].getUrl())) {
                        has_cache = true;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        if (has_cache) {
            data.addProperty("havecache", Boolean.TRUE);
        } else {
            data.addProperty("havecache", Boolean.FALSE);
        }
        JsResponse resultOK = JsResponse.success(data);
        request.jsCall.dispatchResult(resultOK);
    }

    /**
     * 首页弹窗广告
     * 入参
     * 输入
     * null
     * <p>
     * 输出
     * null
     */
    @JsMethod(name = "showPopupBannerAd", permission = 0L)
    public void showPopupBannerAd(final JsRequest request) {
        Activity activity = (activityRef == null) ? null : activityRef.get();
        if (activity == null) {
            return;
        }

        // The popup screen gets no extras; its outcome comes back in onResult under code 108.
        Intent intent = new Intent(activity, FenreriaPopupActivity.class);

        if (activity instanceof BaseActivity) {
            popupCallback = request.jsCall;
            startActivityForResultSafely((BaseActivity) activity, intent, 108, this);
        } else {
            JsResponse resultOK = JsResponse.error(-1, "activity error");
            request.jsCall.dispatchResult(resultOK);

        }

    }


    /**
     * 调用系统分享 分享图片
     * 入参：
     * type: line/facebook/messenger/tiktok/其他
     * image：逗号分隔的base64图片
     */
    @JsMethod(name = "shareImage")
    public void shareImage(final JsRequest request) {
        Activity activity = request.activity;
        if (activity == null) {
            return;
        }
        JsonObject params = request.params;

        // type and image are both required strings; an empty image string gets "pic is null".
        final String shareTo = params.get("type").getAsString();
        String imageStr = params.get("image").getAsString();
        final JsCallback callback = request.jsCall;

        if (TextUtils.isEmpty(imageStr)) {
            JsResponse resultFail = JsResponse.error(-1, "pic is null");
            callback.dispatchResult(resultFail);
            return;
        }
        // The image string is split on commas and segment 0 is skipped, so "header,AAA,BBB" yields
        // two images. Base64 text contains no commas, so each later segment is one image; fewer
        // than two segments gets "pic is error".
        String[] imageArry = imageStr.split(",");

        if (imageArry.length < 2) {
            JsResponse resultFail = JsResponse.error(-1, "pic is error");
            callback.dispatchResult(resultFail);
            return;
        }

        File picFile = null;
        List<Bitmap> bitmaps = new ArrayList<>();
        // Alias of bitmaps, read by the share callbacks below so that every decoded bitmap is
        // recycled once the share finishes.
        List<Bitmap> tempBtp = bitmaps;
        List<Uri> pathList = new ArrayList<>();
        //从1开始，跳过第一段
        for (int i = 1; i < imageArry.length; i++) {
            // Base64.decode throws on text that is not valid base64, and bytes that BitmapFactory
            // cannot decode give a null bitmap, which is answered with "pic is error".
            byte[] data = Base64.decode(imageArry[i], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                JsResponse resultFail = JsResponse.error(-1, "pic is error");
                callback.dispatchResult(resultFail);
                return;
            }
            // File names are built from the app name and the segment index, starting at 1, so each
            // image in one call gets its own file.
            String picName = activity.getResources().getString(R.string.app_name) + "_" + i + "_js_share";
            // The extension depends only on whether the base64 segment text ends in "png", in any
            // case; everything else is saved as .jpg.
            if (imageArry[i].toLowerCase().endsWith("png")) {
                picFile = BitmapSaver.saveBitmap(activity, bitmap, picName + ".png");
            } else {
                picFile = BitmapSaver.saveBitmap(activity, bitmap, picName + ".jpg");
            }
            if (picFile != null && picFile.exists() && picFile.isFile()) {
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws. Each content URI is added in image order.
                Uri picUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        picFile);
                pathList.add(picUri);
                bitmaps.add(bitmap);
            } else {
                JsResponse resultFail = JsResponse.error(-1, "pic file is error");
                callback.dispatchResult(resultFail);
                bitmap.recycle();
                return;
            }
        }

        //开始分享
        shareDialog = new ShareHandler(activity, new ShareCallback() {
            @Override
            public void onSuccess() {
                JsResponse successStatusResult = JsResponse.success(null);
                callback.dispatchResult(successStatusResult);
                for (Bitmap p : tempBtp) {
                    if (p != null) {
                        p.recycle();
                    }
                }
            }


            @Override
            public void onError(int result, ServerConfig.ShareMethods method, ShareContentBean shareContentBean) {
                JsResponse successStatusResult = null;
                // The handler's own code is passed through only when a share bean is supplied and
                // the code is non-zero; otherwise the error code is -1.
                if (shareContentBean != null && result != 0) {
                    successStatusResult = JsResponse.error(result, "share is error");
                } else {
                    successStatusResult = JsResponse.error(-1, "share is error");
                }
                callback.dispatchResult(successStatusResult);
                for (Bitmap p : tempBtp) {
                    if (p != null) {
                        p.recycle();
                    }
                }
            }

            @Override
            public void onCancel() {
                JsResponse successStatusResult = JsResponse.error(-1, "share is cancel");
                callback.dispatchResult(successStatusResult);
                for (Bitmap p : tempBtp) {
                    if (p != null) {
                        p.recycle();
                    }
                }
            }

            @Override
            public void onChannelSelected(ServerConfig.ShareMethods method, ShareContentBean shareContentBean) {
                JsResponse successStatusResult = JsResponse.error(-1, "onUnknow error");
                callback.dispatchResult(successStatusResult);
                for (Bitmap p : tempBtp) {
                    if (p != null) {
                        p.recycle();
                    }
                }
            }
        });

        ShareContentBean bean = new ShareContentBean();
        ServerConfig.ShareMethods shareMethods = null;
        // Every type except "line" shares all image URIs. "line" only gets picFile's path, which
        // is the last file saved, so with two images only the second one is shared.
        if ("facebook".equals(shareTo)) {
            bean.setPicUris(pathList.toArray(new Uri[0]));
            shareMethods = ServerConfig.ShareMethods.FACEBOOK;
        } else if ("messenger".equals(shareTo)) {
            bean.setPicUris(pathList.toArray(new Uri[0]));
            shareMethods = ServerConfig.ShareMethods.MESSENGER;
        } else if ("line".equals(shareTo)) {
            if (picFile != null) bean.setFilePath(picFile.getAbsolutePath());
            shareMethods = ServerConfig.ShareMethods.LINE;
        } else if ("tiktok".equals(shareTo)) {
            bean.setPicUris(pathList.toArray(new Uri[0]));
            shareMethods = ServerConfig.ShareMethods.TIKTOK;
        } else {
            bean.setPicUris(pathList.toArray(new Uri[0]));
            shareMethods = ServerConfig.ShareMethods.OTHER;
        }
        // Marks the content as pictures before the handler starts the chosen share method.
        bean.setContentType(ApiService.ItemKind.PIC);
        shareDialog.share(shareMethods, bean);
    }

    // 处理激励视频、插屏、弹窗广告及分享页面的返回结果
    @Override
    public void onResult(int requestCode, int resultCode, final Intent data) {
        // Code 103 is the rewarded-video screen. rewarded is taken from resultCode being
        // RESULT_OK, not from an extra, and the extra keys are read with the exact spelling the ad
        // screen uses.
        if (requestCode == 103) {
            if (rewardedCallback != null) {
                if (data != null) {
                    String id = data.getStringExtra("extra.id");
                    boolean loaded = data.getBooleanExtra("extra.ad_loaded", false);
                    boolean showed = data.getBooleanExtra("extra.ad_showed", false);
                    boolean completed = data.getBooleanExtra("extra.ad_completed", false);
                    boolean rewarded = resultCode == Activity.RESULT_OK;
                    float rewardedValue = data.getFloatExtra("extra.rewared_value", 0f);
                    String rewardedInfo = data.getStringExtra("extra.rewared_info");

                    JsonObject jData = new JsonObject();
                    jData.addProperty("id", id);
                    jData.addProperty("loaded", loaded);
                    jData.addProperty("showed", showed);
                    jData.addProperty("completed", completed);
                    jData.addProperty("rewarded", rewarded);
                    jData.addProperty("rewarded_value", rewardedValue);
                    if (rewardedInfo != null) {
                        // rewarded_info is passed on as parsed JSON; text that does not parse is
                        // dropped and the "rewarded_info" key is simply left out.
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement info = parser.parse(rewardedInfo);
                            jData.add("rewarded_info", info);
                        } catch (Exception ignore) {
                        }
                    }
                    JsResponse resultOK = JsResponse.success(jData);
                    rewardedCallback.dispatchResult(resultOK);
                    rewardedCallback.release();
                } else {
                    // A result without data still answers the page, with error 11, so the pending
                    // call is not left open.
                    JsResponse resultFail = JsResponse.error(11, "result data null.");
                    rewardedCallback.dispatchResult(resultFail);
                    rewardedCallback.release();
                }
            }
            // Cleared whether or not it was answered, so a late or repeated result for this code
            // has no callback to reach.
            rewardedCallback = null;
        } else if (requestCode == 107) {
            if (interstitialCallback != null) {
                if (data != null) {
                    boolean isshow = data.getBooleanExtra("extra.isshow", false);
                    JsonObject jData = new JsonObject();
                    jData.addProperty("success", isshow);
                    JsResponse resultOK = JsResponse.success(jData);
                    interstitialCallback.dispatchResult(resultOK);
                    interstitialCallback.release();
                } else {
                    JsResponse resultFail = JsResponse.error(11, "result data null.");
                    interstitialCallback.dispatchResult(resultFail);
                    interstitialCallback.release();
                }
            }
            interstitialCallback = null;
        } else if (requestCode == 108) {
            if (popupCallback != null) {
                if (data != null) {
                    // The popup screen reports success through show.result, and on failure the
                    // show.error_tips text is used as the error message, which may be null.
                    boolean results = data.getBooleanExtra("show.result", false);
                    String reportErrorMsg = data.getStringExtra("show.error_tips");
                    JsResponse resultOK = null;
                    if (results) {
                        resultOK = JsResponse.success(null);
                    } else {
                        resultOK = JsResponse.error(-1, reportErrorMsg);
                    }
                    popupCallback.dispatchResult(resultOK);
                } else {
                    JsResponse resultFail = JsResponse.error(-1, "data is null");
                    popupCallback.dispatchResult(resultFail);
                }
            }
            popupCallback = null;
        }
        // Every result, the ad and popup codes included, is also forwarded to the last share
        // handler, which may be waiting on a share screen of its own.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示/隐藏 主tab底下的蒙层
     * 输入
     * <p>
     * "show": true //true/false   true 表示显示，false 表示取消显示
     * 输出
     * null
     */
    @JsMethod(name = "showTabBarMask", permission = 0L)
    public void showTabBarMask(final JsRequest request) {
        Activity activity = (activityRef == null) ? null : activityRef.get();
        // Only the main screen has the tab bar mask; any other host, or no activity at all, gets
        // error "the scene is wrong". "show" is required.
        if (activity instanceof MainActivity) {
            boolean result = request.params.get("show").getAsBoolean();
            ((MainActivity) activity).showTabBarMask(result);
            JsResponse resultOK = JsResponse.success(null);
            request.jsCall.dispatchResult(resultOK);
        } else {
            JsResponse resultOK = JsResponse.error(-1, "the scene is wrong");
            request.jsCall.dispatchResult(resultOK);
        }
    }

    // 记录调用日志，intent 为空时不启动
    public static void startActivitySafely(Activity activity, Intent intent) {
        // Logs a fixed marker line, then skips a null intent; ActivityNotFoundException from the
        // platform is not caught here.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Starts through BaseActivity's three-argument startActivityForResult, so the screen's result
     * comes back through callback.onResult with the same code.
     */
    public static void startActivityForResultSafely(BaseActivity activity, Intent intent, int code, BaseActivity.StartActivityCallback callback) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/talriria/app/ui/BaseActivity;->startActivityForResult(Landroid/content/Intent;ILcom/talriria/app/ui/BaseActivity$\u0528;)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, code, callback);
    }

    /**
     * Same as startActivitySafely but for any Context; callers that pass a non-activity context,
     * as permissionSetting does, must set FLAG_ACTIVITY_NEW_TASK on the intent themselves.
     */
    public static void startContextActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
