package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.DeviceInfo;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.statsevent.ContentClickStat;
import com.talriria.app.statsevent.PushStat;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.details.video.VideoDetailsActivity;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.app.ui.webview.CommonWebActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.EmptyBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.facebook.imagepipeline.core.ImagePipeline;

import ad.support.NetworkUtils;

import app.dalsanex.DalsaNexManager;
import app.concurrent.MainThreadExecutor;
import app.concurrent.ThreadPools;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.user.AccountHelper;
import app.user.ApiRequest;

import browser.tabs.CustomTabsManager;

import pelvotor.CookieFlusher;
import pelvotor.DeepLinkRoute;

import http.HttpClient;
import controller.ControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.datasource.DataSource;
import drawee.ControllerFactory;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import util.DomainParser;

public class AppUtils2 {

    /**
     * Returns null when there is no context or feedId is 0; otherwise the click stat is uploaded
     * here, before any caller starts the returned intent, so a caller that drops the intent still
     * records a click. readSource is dereferenced and must be non-null.
     */
    public static Intent getContentIntent(Context context, long feedId, ReportHttpAPI$ReadSource readSource) {
        if (context == null || feedId == 0) {
            return null;
        }

        ContentClickStat.ContentClickInfo info = new ContentClickStat.ContentClickInfo("", -1, feedId, 0, "", readSource.paramValue);
        StatsHelper.asyncUploadStats(new StatsEvent[]{new ContentClickStat(info)});
        return ContentDetailsActivity.launchIntent(context, feedId, readSource);
    }

    /**
     * Same guards and click stat as getContentIntent; here readSource only feeds the stat and is
     * not handed to the details screen.
     */
    public static Intent getVideoIntent(Context context, long feedId, ReportHttpAPI$ReadSource readSource) {
        if (context == null || feedId == 0) {
            return null;
        }
        ContentClickStat.ContentClickInfo info = new ContentClickStat.ContentClickInfo("", -1, feedId, 0, "", readSource.paramValue);
        StatsHelper.asyncUploadStats(new StatsEvent[]{new ContentClickStat(info)});
        return VideoDetailsActivity.launchIntent(context, feedId, null);
    }

    public static Intent buildUrlIntent(Context context, String title, String url, boolean autoTitle, boolean autoLaunchMainActivity) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Intent intent = DeepLinkRoute.createMapIntent(context, url);
        if (intent != null) {
            return intent;
        }

        if (url.startsWith("xblocal:")) {
            return null;
        }

        if (URLUtil.isNetworkUrl(url)) {
            return CommonWebActivity.launcherIntent(context, url, title, autoTitle, autoLaunchMainActivity);
        } else {
            if (url.startsWith("intent://")) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector means the target is
                    // chosen by intent filters, not by a component named inside the URL string.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
                    // An intent with no resolving activity would fail at start time, so null is
                    // returned instead and callers quietly do nothing.
                    if (infoList.size() > 0) {
                        return intent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached both when no activity matches and when parseUri throws on a malformed
                // URL.
                return null;
            }

            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    /**
     * openType 0 opens http or https URLs in a custom tab and other schemes through openUrl. Type
     * 2 opens marketUrl restricted to the Play Store package. Every other value, including 1,
     * falls back to openUrl.
     */
    public static void openAdLink(Activity activity, String url, String marketUrl, int openType) {
        if (openType == 0) {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                CustomTabsManager.getInstance(activity).openUrl(activity, url);
            } else {
                openUrl(activity, "", url, false);
            }
        } else if (openType == 2) {
            openMarketPage(activity, GooglePlayPackageName, marketUrl);
        } else {
            openUrl(activity, "", url, false);
        }
    }

    /**
     * A missing package surfaces as NameNotFoundException, which maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Passed to setPackage so market links open only in the Play Store app rather than any handler
     * of the URL.
     */
    private static final String GooglePlayPackageName = "com.android.vending";

    /**
     * An empty url does nothing. With packageName set, the intent can only go to that package, so
     * if it is not installed startActivity throws ActivityNotFoundException and a toast is shown
     * instead.
     */
    public static void openMarketPage(Context context, String packageName, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) {
            i.setPackage(packageName);
        }
        try {
            startActivityFromContext(context, i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the messenger package is present, the bot link is opened as a plain view intent with no
     * package set, so the system chooses the handler. Otherwise the user is told and sent to the
     * messenger's Play Store page.
     */
    public static void openTelegramBot(Context context) {
        boolean isTelegramInstalled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
            if (packageInfo != null) {
                isTelegramInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isTelegramInstalled = false;
        }

        if (isTelegramInstalled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://telegram.me/ExampleCodeAssistant"));
            startActivityFromContext(context, intent);
        } else {
            Toast.makeText(context, R.string.telegram_not_download, Toast.LENGTH_LONG).show();
            openMarketPage(context, "com.android.vending", "https://play.google.com/store/apps/details?id=org.telegram.messenger");
        }
    }

    /**
     * Defaults: no back-to-main wrapping; suspendVisible is passed as true but is not read by
     * openUrlWithOptions.
     */
    public static void openUrl(Activity activity, String title, String url, boolean autoTitle) {
        openUrlWithOptions(activity, title, url, autoTitle, false, true);
    }

    /**
     * A null activity falls back to the currently resumed one, and nothing happens if there is
     * none. When autoLaunchMainActivity is set, the target is flagged and wrapped by
     * LauncherActivity.buildIntent so returning leads to the main screen.
     */
    public static void openUrlWithOptions(Activity activity, String title, String url,
                               boolean autoTitle, boolean autoLaunchMainActivity, boolean suspendVisible) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (activity == null) {
            activity = MyApplication.getInstance().getResumeActivity();
        }
        if (activity == null) {
            return;
        }

        Intent intent = buildUrlIntent(activity, title, url, autoTitle, autoLaunchMainActivity);
        if (intent == null) {
            return;
        }

        if (autoLaunchMainActivity) {
            intent.putExtra("extra.back_to_main", autoLaunchMainActivity);
            intent = LauncherActivity.buildIntent(activity, intent);
        }

        // Start failures are caught and only printed, so a bad intent never crashes the caller.
        try {
            startActivityFromActivity(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
            String str = e.getMessage();
        }
    }

    /**
     * Values up to 9999 print as-is; larger ones are divided by 1000 with one decimal, e.g. 12345
     * becomes "12.3k". String.format uses the default locale, so the separator may be a comma.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.format("%.1fk", Float.valueOf(count / 1000.0f));
        }
    }

    /**
     * msg must be non-null. The OPEN push stat, including whether the app was in the foreground,
     * is uploaded before navigation. NEWS messages carrying news open the content screen with
     * source PUSH; all others open msg.getLink() with an auto title.
     */
    public static void handlePushClick(Activity fromActivity, NoticMsg msg, String clickType,
                                       boolean autoLaunchMainActivity) {
        PushStat.PushEventInfo eventInfo = new PushStat.PushEventInfo(msg.getSource());
        eventInfo.network = NetworkUtils.getNetworkType(fromActivity);
        eventInfo.action = PushStat.PushAction.OPEN;
        eventInfo.appOpened = MyApplication.getInstance().isForground();
        eventInfo.msgId = msg.getMsgId();
        eventInfo.clickAction = clickType;
        eventInfo.groupid = msg.getGroup();
        StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(eventInfo)});

        NoticMsg.NoticNews news = msg.getNoticNews();
        if (NoticMsg.MsgType.NEWS == msg.getMsgType() && news != null) {
            ContentBean contentBean = new ContentBean();
            contentBean.setItemType(msg.getNoticNews().getItemType());
            contentBean.setContentId(msg.getNoticNews().getContentId());
            openContentWithOptions(fromActivity, contentBean, null, ReportHttpAPI$ReadSource.PUSH,
                    autoLaunchMainActivity, false);
        } else{
            openUrlWithOptions(fromActivity, null, msg.getLink(), true,
                    autoLaunchMainActivity, true);
        }
    }

    /**
     * Null context or content is ignored here; openContentWithOptions itself only guards the
     * context and dereferences content and source.
     */
    public static void openContent(Context fromActivity, ContentBean content, ChannelBean channel, ReportHttpAPI$ReadSource source) {
        if (fromActivity != null && content != null) {
            openContentWithOptions(fromActivity, content, channel, source, false, false);
        }
    }

    public static void openContentWithOptions(Context fromActivity, ContentBean content, ChannelBean channel, ReportHttpAPI$ReadSource source, boolean autoLaunchMainActivity, boolean commentSectionFocus) {
        if (fromActivity == null) {
            return;
        }

        // Without a channel the stat carries an empty channel id; otherwise the numeric cid
        // becomes its string form.
        String cid = "";
        if (channel != null) {
            cid = "" + channel.getCid();
        }

        ContentClickStat.ContentClickInfo info = new ContentClickStat.ContentClickInfo(cid, content.getItemType().value, content.getContentId(),
                content.getAlg(), content.getSessionId(), source.paramValue);
        StatsHelper.asyncUploadStats(new StatsEvent[]{new ContentClickStat(info)});

        Intent intent = null;
        // Video items open the video details screen and ignore source and commentSectionFocus; all
        // other items open the content details screen with both.
        if (content.isVideo()) {
            intent = VideoDetailsActivity.launchIntent(fromActivity, content, channel);
        } else {
            intent = ContentDetailsActivity.launchIntent(fromActivity, content, channel, source, commentSectionFocus);
        }
        // The back-to-main extra is set on the inner intent before wrapping, so the details screen
        // sees it once the launcher forwards it.
        if (autoLaunchMainActivity) {
            intent.putExtra("extra.back_to_main", autoLaunchMainActivity);
            startActivityFromContext(fromActivity, LauncherActivity.buildIntent(fromActivity, intent));
        } else {
            startActivityFromContext(fromActivity, intent);
        }
    }

    /**
     * Needs a resumed activity and an ad object with a link, otherwise nothing happens. The link
     * is opened first; when it asks for an install check, the shared DalsaNexManager is created on
     * first use and bound to this activity. A task is then queued with the order id, package name,
     * timeout and frequency.
     */
    public static void handleAdClick(final AdvertBean adInfo) {
        String s = adInfo.toString();

        MyApplication mainApp = MyApplication.getInstance();
        final Activity activity = mainApp.getResumeActivity();
        if (activity == null || adInfo.getAdObject() == null || adInfo.getAdObject().getLink() == null) {
            return;
        }

        AdObject.AdLink adLink = adInfo.getAdObject().getLink();
        AppUtils2.openAdLink(activity, adLink.getUrl(), adLink.getMarketUrl(), adLink.getOpenType());

        AdObject.AdLink.AdCheckInstall checkInstall = adLink.getCheckInstall();
        if (checkInstall != null) {
            if (DalsaNexManager.instance == null) {
                DalsaNexManager.instance = new DalsaNexManager(activity);
            }
            DalsaNexManager.instance.addTask(adInfo.getOrderId(),
                    checkInstall.getPackageName(), checkInstall.getTimeout(), checkInstall.getFreq());
        }
    }

    /**
     * Skips reporting when the parsed user id is 0 or less or no FCM token is stored. A fresh
     * DeviceInfo is serialized with the shared Gson instance, and its top-level fields are copied
     * into the "data" parameter. A non-object tree leaves that parameter as an empty object.
     */
    public static void reportDeviceInfo() {
        if (Long.parseLong(AccountHelper.getUserId()) <= 0) {
            return;
        }

        if (TextUtils.isEmpty(AppSession.getFcmToken())) {
            return;
        }

        DeviceInfo reportModel = new DeviceInfo();

        JsonObject postData = new JsonObject();
        JsonElement jsonEle = GsonResponseParser.gson.toJsonTree(reportModel);
        if (jsonEle.isJsonObject()) {
            JsonObject jsonObj = (JsonObject) jsonEle;
            for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
                postData.add(entry.getKey(), entry.getValue());
            }
        }

        final String apiPath = "/v1/users/report_data";
        final String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), apiPath);
        ApiRequest request = new ApiRequest(url);
        request.params.put("data", postData);
        // The response is parsed as EmptyBean and no result handler is passed, so the outcome
        // never reaches the caller.
        HttpClient.post(
                request.url,
                request.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), null
        );
    }

    /**
     * Each unit is checked in turn from years down to minutes, using 365-day years and 30-day
     * months. The first nonzero unit wins, e.g. 90061 s (one day, one hour, one minute) reports 1
     * day, and 360 days reports 12 months.
     */
    public static String formatTimeAgo(Context context, long timestampSec) {
        if (timestampSec <= 0) {
            return "";
        }

        long now = System.currentTimeMillis() / 1000;
        long interval = now - timestampSec;
        // A timestamp in the future, e.g. from clock skew, reads as just now rather than a
        // negative count.
        if (interval < 0) {
            return context.getString(R.string.just_now);
        } else if (interval / (365 * 24 * 60 * 60) > 0) {  // year
            int arg = (int) (interval / (365 * 24 * 60 * 60));
            return context.getString(R.string.years_ago, arg);
        } else if (interval % (365 * 24 * 60 * 60) / (30 * 24 * 60 * 60) > 0) { // month
            int arg = (int) (interval % (365 * 24 * 60 * 60) / (30 * 24 * 60 * 60));
            return context.getString(R.string.months_ago, arg);
        } else if (interval % (30 * 24 * 60 * 60) / (24 * 60 * 60) > 0) { // day
            int arg = (int) (interval % (30 * 24 * 60 * 60) / (24 * 60 * 60));
            return context.getString(R.string.days_ago, arg);
        } else if (interval % (24 * 60 * 60) / (60 * 60) > 0) { //hour
            int arg = (int) (interval % (24 * 60 * 60) / (60 * 60));
            return context.getString(R.string.hours_ago, arg);
        } else if (interval % (60 * 60) / 60 > 0) {  // minute
            int arg = (int) (interval % (60 * 60) / 60);
            return context.getString(R.string.mins_ago, arg);
        } else {
            return context.getString(R.string.just_now);
        }
    }

    /**
     * Like formatTimeAgo below one day. Anything a day or older shows a date in the device's
     * default time zone and locale instead of a count.
     */
    public static String formatShortTimeAgo(Context context, long timestampSec) {
        if (timestampSec <= 0) {
            return "";
        }

        long now = System.currentTimeMillis() / 1000;
        long interval = now - timestampSec;
        if (interval < 0) {
            return context.getString(R.string.just_now);
        } else if (interval / (24 * 60 * 60) > 0) { // a day or older: show the date
            Date date = new Date(timestampSec * 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The year test compares the timestamp's calendar year with today's, so a post from
            // last December shows its full date in January.
            boolean isSameYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);

            SimpleDateFormat formatter = isSameYear?
                    new SimpleDateFormat("dd-MM HH:mm", Locale.getDefault()):
                    new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            return formatter.format(date);
        } else if (interval % (24 * 60 * 60) / (60 * 60) > 0) { //hour
            int arg = (int) (interval % (24 * 60 * 60) / (60 * 60));
            return context.getString(R.string.hours_ago, arg);
        } else if (interval % (60 * 60) / 60 > 0) {  // minute
            int arg = (int) (interval % (60 * 60) / 60);
            return context.getString(R.string.mins_ago, arg);
        } else {
            return context.getString(R.string.just_now);
        }
    }

    public static void loadImage(SimpleDraweeView draweeView, String url,
                                 boolean fullprefetch, boolean autoplay,
                                 int resizeWidth, int resizeHeget) {
        loadImageWithCallback(draweeView, url, fullprefetch, autoplay, resizeWidth, resizeHeget, null);
    }

    /**
     * The view tag holds the URL this method last bound, so a repeat call with the same URL is
     * skipped; the tag is cast to String and must only be set here. Width and height are applied
     * only when both are positive.
     */
    public static void loadImageWithCallback(SimpleDraweeView draweeView,
                                             String url, boolean fullprefetch, boolean autoplay,
                                             int resizeWidth, int resizeHeget,
                                             ControllerListener<ImageInfo> listener) {
        Object tag = draweeView.getTag();
        if (tag != null && TextUtils.equals((String)tag, url)) {
            return; // already is loading
        }

        // Uri.parse returns a Uri for any non-null string, so only a null url reaches the clearing
        // branch.
        Uri uri = url != null ? Uri.parse(url) : null;
        if (uri == null) {
            draweeView.setTag(null);
            draweeView.setController(null);
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setResizeOptions(resizeWidth > 0 && resizeHeget > 0 ? new ResizeOptions(resizeWidth, resizeHeget) : null);

        ImageRequest imageRequest = requestBuilder.build();
        // Only binds a controller when fullprefetch is requested or the image is already in the
        // bitmap memory cache. Otherwise the view and tag are cleared, so a later call with the
        // same URL tries again.
        if (fullprefetch || ControllerFactory.getImagePipeline().isInBitmapMemoryCache(imageRequest)) {
            draweeView.setTag(url);
            ControllerBuilder controllerBuilder = ControllerFactory.newControllerBuilder();
            controllerBuilder.autoPlayAnimations = autoplay;
            controllerBuilder.imageRequest = imageRequest;
            // Passing the old controller lets Fresco reuse it instead of building a new one for
            // every bind.
            controllerBuilder.oldController = draweeView.getController();
            if (listener != null) {
                controllerBuilder.controllerListener = listener;
            }

            draweeView.setController(controllerBuilder.build());
        } else {
            draweeView.setTag(null);
            draweeView.setController(null);
        }
    }

    public static void setNavigationBarColor2(AppCompatActivity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * Fetches and decodes the full image without a view; results are delivered on the main thread.
     * The returned request identifies the fetch, and a null callback just discards the result.
     */
    public static ImageRequest loadBitmap(Context context, String url, int resizeWidth, int resizeHeight,
                                         final BitmapCallback callback) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setResizeOptions(resizeWidth > 0 && resizeHeight > 0 ? new ResizeOptions(resizeWidth, resizeHeight) : null);
        ImageRequest imageRequest = requestBuilder.build();

        ImagePipeline imagePipeline = ControllerFactory.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context, ImageRequest.RequestLevel.FULL_FETCH, null, null);
        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> failedSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (callback != null) {
                    // hand over a copy of the decoded bitmap
                    Bitmap copy = null;
                    if (bitmap != null) {
                        try {
                            copy = Bitmap.createBitmap(bitmap);
                        } catch (Exception e) {
                        }
                    }
                    callback.onBitmapReady(copy);
                }
            }
        };
        dataSource.subscribe(subscriber, MainThreadExecutor.getInstance());
        return imageRequest;
    }

    public static void prefetchImage(String url, BaseBitmapDataSubscriber callback, Context context) {
        prefetchImageWithImageErrorListener(url, callback, context);
    }

    /**
     * Enables progressive rendering and delivers results on ThreadPools.executor, not the main
     * thread, so the callback must not touch views directly.
     */
    public static void prefetchImageWithImageErrorListener(String url, BaseBitmapDataSubscriber callback, Context context) {
        Uri uri = Uri.parse(url);

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setProgressiveRenderingEnabled(true);
        ImageRequest imageRequest = requestBuilder.build();

        ImagePipeline imagePipeline = ControllerFactory.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context, ImageRequest.RequestLevel.FULL_FETCH, null, null);
        dataSource.subscribe(callback, ThreadPools.executor);
    }

    /**
     * Each entry becomes one cookie string scoped to the URL's parsed domain, e.g. "uid=42;
     * Domain=d; Path = /". A null value is formatted as the text "null", so a missing appsflyer
     * status is sent that way.
     */
    public static void syncCookies(String url) {
        Map<String, String> cookies = new HashMap<>();
        cookies.put("client", AppSession.extra7);
        cookies.put("version", "1.0.61");
        cookies.put("flavor", "speedversion");
        cookies.put("uid", AccountHelper.getUserId());
        cookies.put("product", AccountHelper.getProductName());
        cookies.put("country_code", AccountHelper.getUserCountryCode());
        cookies.put("channel", "google");
        cookies.put("os_ver", AppSession.extra7);
        cookies.put("app_ver", "1.0.61");
        cookies.put("did", AppSession.getDid());
        cookies.put("access_token", AccountHelper.getLoginToken());
        cookies.put("adid", AppSession.getGoogleAdId());
        cookies.put("font", "roboto");
        cookies.put("af_status", Preferences.getString("key.appsflyer.status", null));

        String domain = DomainParser.parseDomain(url);
        // No cookies are written when the domain cannot be parsed.
        if (domain == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            list.add(String.format("%s=%s; Domain=%s; Path = /", entry.getKey(), entry.getValue(), domain));
        }

        for (String value : list) {
            // Each cookie is set separately so one failure does not stop the rest.
            try {
                CookieManager.getInstance().setCookie(url, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Flushes after all cookies are set so they are persisted together.
        CookieFlusher.getInstance().flush2();
    }

    /**
     * The marker log runs even when the intent is null; a null intent is then ignored.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same contract as startActivityFromActivity. Starting from a non-activity context may require
     * FLAG_ACTIVITY_NEW_TASK, which this method does not add.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Used by loadBitmap, which invokes it on the main thread; onBitmapReady may receive null when
     * making the bitmap failed.
     */
    public interface BitmapCallback {
        void onFailure();

        void onBitmapReady(Bitmap bitmap);
    }
}
