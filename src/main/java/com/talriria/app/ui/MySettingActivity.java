/*
 * Runs the account settings screen, which shows the app version, image cache size, linked phone
 * and Facebook rows, and a logout button. onCreate binds the views and calls showUI. onClick
 * dispatches each tap by view id to editing the profile, clearing the cache, logging out, binding
 * a phone, binding Facebook, or a hidden build-info dialog. Phone binding returns through
 * onActivityResult with RQ_BIND_PHONE. Facebook binding flows from the login callback through
 * requestFacebookProfile into bindSdk, which refreshes the rows. Every asynchronous callback
 * checks the inherited mDestoryed flag before touching views, so late results after the screen
 * closes are dropped.
 */
package com.talriria.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.UserBeanEvent;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.login.BindPhoneActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.safedk.android.utils.Logger;

import java.util.List;

import org.json.JSONObject;

import app.user.AccountHelper;
import app.user.ApiRequest;
import app.user.LogoutCallback;
import app.user.UserApi;
import app.callback.ResultCallback;
import check.Checks;
import org.greenrobot.eventbus.EventBus;
import facebook.CallbackManager;
import facebook.FacebookCallback;
import facebook.GraphResponse;
import facebookimpl.CallbackManagerImpl;
import fblogin.LoginResult;
import functions.Schedulers;
import http.HttpClient;
import imageloader.ControllerFactory;
import imagepipeline.ImagePipeline;
import imagepipeline.ImagePipelineFactory;
import mainthread.MainScheduler;
import observable.Rx;
import app.config.GsonResponseParser;
import observable.DataSource;
import observable.Emitter;
import schedulers.IoScheduler;
import app.util.AppSession;
import ad.support.NetworkUtils;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheSize;
    private TextView versionTv;
    private View vBindPhone;
    private View vBindFacebook;
    private TextView tvPhone;
    private TextView tvFacebook;
    private TextView logoutBt;

    /**
     * Largest gap, in milliseconds, between two version-row taps that still counts them as one
     * streak.
     */
    private static final int CLICK_TIME_THRESHOLD = 500;
    /**
     * Number of taps in one streak needed to open the build-info dialog.
     */
    private static final int MIN_CLICK_COUNT = 8;

    /**
     * Starts at 0, so the first tap sees a gap of the whole epoch time, fails the threshold and
     * starts a streak of 1.
     */
    private long mLastClickTime = 0;
    private int mClickCount = 0;


    /**
     * Matched in onActivityResult so only a finished phone binding refreshes the user rows.
     */
    private static final int RQ_BIND_PHONE = 102;

    /**
     * Receives every activity result in onActivityResult, which routes Facebook login results to
     * the callback registered in onBindFacebookClicked.
     */
    private CallbackManager callbackManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        findViewById(R.id.layout_modify_userinfo).setOnClickListener(this);
        findViewById(R.id.bt_clear_cache).setOnClickListener(this);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        versionTv = findViewById(R.id.tv_version);
        vBindPhone = findViewById(R.id.layout_bind_phone);
        vBindPhone.setOnClickListener(this);
        vBindFacebook = findViewById(R.id.layout_bind_facebook);
        vBindFacebook.setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_main_phone);
        tvFacebook = findViewById(R.id.tv_main_facebook);
        logoutBt = findViewById(R.id.tv_logout);
        logoutBt.setOnClickListener(this);

        findViewById(R.id.layout_version).setOnClickListener(this);

        showUI();
        // Created in onCreate, before any click can start a Facebook login, so onActivityResult
        // always has a manager to forward to.
        callbackManager = new CallbackManagerImpl();

    }

    /**
     * Re-renders the whole screen from current state: version label, login-dependent rows, cache
     * size and binding rows. It runs on creation and again after each logout outcome, so it must
     * tolerate a cleared session.
     */
    private void showUI() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionStr = pi.versionName;
            versionTv.setText(versionStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String t = AccountHelper.getLoginToken();
        // A null or empty login token counts as logged out, so profile editing and logout are
        // hidden.
        if (TextUtils.isEmpty(t)) {
            findViewById(R.id.layout_modify_userinfo).setVisibility(View.GONE);
            logoutBt.setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_modify_userinfo).setVisibility(View.VISIBLE);
            logoutBt.setVisibility(View.VISIBLE);
        }
        refreshCacheSizeUI();
        refreshUserUI();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code check so Facebook login results, which use their own
        // codes, are still delivered.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed phone binding leaves the rows unchanged.
        if (requestCode == RQ_BIND_PHONE && resultCode == RESULT_OK) {
            refreshUserUI();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_modify_userinfo) {
            MySettingActivity.safedkStartActivity(MySettingActivity.this, new Intent(MySettingActivity.this, EditUserInfoActivity.class));

        } else if (v.getId() == R.id.bt_clear_cache) {
            showClearCacheDialog();
        } else if (v.getId() == R.id.tv_logout) {
            showLoginoutDialog();
        } else if (v.getId() == R.id.layout_version) {
            // Tapping the version row quickly enough times shows build details
            if (System.currentTimeMillis() - mLastClickTime < CLICK_TIME_THRESHOLD) {
                mClickCount++;
                if (mClickCount >= MIN_CLICK_COUNT) {
                    // Resets the streak so another eight fast taps are needed to show the dialog
                    // again.
                    mLastClickTime = 0;
                    mClickCount = 0;

                    StringBuilder sb = new StringBuilder();
                    sb.append("uid: ").append(AccountHelper.getUserId());
                    try {
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int versionCode = pi.versionCode;
                        String versionName = pi.versionName;
                        String buildInfo = "google-" + versionName + "-build" + versionCode + "-buildhost.example";
                        sb.append("\n").append("build: ").append(buildInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    sb.append("\n").append("time: ").append("2024-02-04 15:27:11").append("\n")
                            .append("branch: ").append("master").append("-").append("ff2bf69");
                    // The pre-channel line is added only when that session value is non-empty.
                    if (!TextUtils.isEmpty(AppSession.extra8)) {
                        sb.append("\n").append("prechannel: ").append(AppSession.extra8);
                    }
                    // The dialog cannot be cancelled, so it stays until the confirm button is
                    // pressed.
                    new AlertDialog.Builder(this)
                            .setMessage(sb.toString())
                            .setPositiveButton(R.string.confirm, null)
                            .setCancelable(false)
                            .show();
                }
            } else {
                // A slow tap starts a new streak that counts itself as the first tap.
                mClickCount = 1;
            }
            // Updated on every tap, including the one that opens the dialog, so each gap is
            // measured from the previous tap.
            mLastClickTime = System.currentTimeMillis();

        } else if (v.getId() == R.id.layout_bind_phone) {
            Intent intent = BindPhoneActivity.createIntent(MySettingActivity.this, null, GroupLoginActivity.EntrySource.OTHER.paramValue);
            // Started for a result so onActivityResult can refresh the phone row. The AppsFlyer
            // event is logged whether or not binding later succeeds.
            MySettingActivity.safedkStartActivityForResult(MySettingActivity.this, intent, RQ_BIND_PHONE);
            AppsFlyerLib.getInstance().logEvent(this, "bind_phone_settings", null);
        } else if (v.getId() == R.id.layout_bind_facebook) {
            onBindFacebookClicked();
        }

    }

    private void onBindFacebookClicked() {
        // Nothing to bind when there is no session user or Facebook is already linked.
        User user = AppSession.getUser();
        if (user == null) {
            return;
        }
        if (user.isFacebookLogined()) {
            return;
        }

        // The callback is attached to the shared LoginManager through this screen's
        // callbackManager. Success with a token moves on to fetching the profile, while a missing
        // token, cancel or error only shows the bind-failed toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.accessToken;
                if (token != null) {
                    requestFacebookProfile(token);
                } else {
                    if (!mDestoryed) {
                        Toast.makeText(MySettingActivity.this, R.string.bind_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (!mDestoryed) {
                    Toast.makeText(MySettingActivity.this, R.string.bind_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                if (!mDestoryed) {
                    Toast.makeText(MySettingActivity.this, R.string.bind_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        List<String> requestPermissions = GroupLoginActivity.getFacebookPermissions();
        // Opens the Facebook login with the same read permissions the login screen uses. The
        // result comes back through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(MySettingActivity.this, requestPermissions);

    }


    private void showLoginoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.string_logout_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOut();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Every outcome posts a UserBeanEvent with a null user, so subscribers treat the account as
     * logged out even when the server call fails. Only onSuccess also signs out of Facebook and
     * Firebase. showUI then re-reads the login token to hide the account rows.
     */
    private void loginOut() {
        ResultCallback callback = new ResultCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean value) {
                EventBus.getDefault().post(new UserBeanEvent(null));
                LoginManager.getInstance().logOut();
                FirebaseAuth.getInstance().signOut();
                if (!mDestoryed) {
                    showUI();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                EventBus.getDefault().post(new UserBeanEvent(null));
                if (!mDestoryed) {
                    showUI();
                }
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post(new UserBeanEvent(null));
                if (!mDestoryed) {
                    showUI();
                }
            }
        };

        LogoutCallback logoutCallback = new LogoutCallback(callback);
        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/accounts/logout");
        // The body is the ApiRequest JSON for the same URL, and the reply is parsed as an
        // EmptyBean before reaching the wrapped callback.
        HttpClient.post(url, new ApiRequest(url).toJson().toString(), new GsonResponseParser<>(EmptyBean.class), logoutCallback);
    }

    private void showClearCacheDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.detail_delete_cache)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    /**
     * Shows a loading dialog, then clears the image pipeline's memory and encoded caches and the
     * offline web cache on an IO thread. It emits true, which is delivered on the main thread to
     * handleCacheCleared.
     */
    private void clearCache() {
        showLoadDialog(getString(R.string.clearing_cache), false);

        DataSource<Boolean> flowable = new DataSource<Boolean>() {
            @Override
            public void subscribe(Emitter<Boolean> e) throws Exception {

                ImagePipeline imagePipeline = ControllerFactory.getImagePipeline();
                imagePipeline.memoryCache.clear();
                imagePipeline.encodedCache.clear();
                OfflineManager.getInstance(MyApplication.getInstance()).clearCache();
                e.onNext(true);
            }
        };

        // subscribeOn moves the clearing off the UI thread. observeOn is needed because
        // handleCacheCleared dismisses the dialog and edits views, which must happen on the main
        // thread.
        new Rx<>(flowable)
                .subscribeOn(IoScheduler.IO)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::handleCacheCleared, Schedulers.DEFAULT_ERROR);


    }

    /**
     * Hands the result of a cache clear to handleCacheCleared, for callbacks outside this class.
     */
    public static void onCacheCleared(MySettingActivity activity, Boolean b) {
        // Wraps handleCacheCleared's checked exception in a RuntimeException so callers need no
        // throws clause.
        try {
            activity.handleCacheCleared(b);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores the emitted value and always shows a size of zero rather than measuring the cache
     * again.
     */
    private void handleCacheCleared(Boolean b) throws Exception {
        dismissLoadDialog();

        tvCacheSize.setText(NetworkUtils.formatSize(0));
        Toast.makeText(this, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the current disk cache size of the image pipeline. The factory must already be
     * initialized or checkNotNull fails with the given message.
     */
    private void refreshCacheSizeUI() {
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        Checks.checkNotNull(factory, "ImagePipelineFactory was not initialized!");
        long cacheSize = factory.getDiskCache().getSize();
        // A negative size is clamped, so a reported -1 is shown as a formatted 0.
        if (cacheSize < 0) {
            cacheSize = 0;
        }
        tvCacheSize.setText(NetworkUtils.formatSize(cacheSize));
    }


    /**
     * Rebuilds the binding rows from the session user. With no user, both rows are hidden.
     * Example: a user signed in with Google and no phone sees no Facebook row, and the phone row
     * reads as unbound.
     */
    private void refreshUserUI() {
        User user = AppSession.getUser();
        if (user != null) {
            // Both rows are shown first, and the Facebook row is then hidden again when the
            // account already has a social login.
            vBindPhone.setVisibility(View.VISIBLE);
            vBindFacebook.setVisibility(View.VISIBLE);
            // Facebook, Google or Line login all count, so the Facebook bind option is offered
            // only to accounts with none of them.
            if (user.isFacebookLogined() || user.isGoogleLogined() || user.isLineLogined()) {
                vBindFacebook.setVisibility(View.GONE);
            } else {
                vBindFacebook.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(user.getPhone())) {
                tvPhone.setText(user.getPhone());
            } else {
                tvPhone.setText(R.string.string_unbind);
            }
            // The Facebook label shows the linked name when one is set, otherwise the unbound
            // string.
            if (!TextUtils.isEmpty(user.getFacebookName())) {
                tvFacebook.setText(user.getFacebookName());
            } else {
                tvFacebook.setText(R.string.string_unbind);
            }

        } else {
            vBindPhone.setVisibility(View.GONE);
            vBindFacebook.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog and asynchronously fetches the "me" profile with the fields list from
     * GroupLoginActivity. Only a non-null profile object is passed on to bindSdk with the token's
     * user id.
     */
    private void requestFacebookProfile(final AccessToken accessToken) {
        showLoadDialog(null, false);
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                response.toString();
                if (object != null) {
                    bindSdk(UserApi.LoginPlatform.FACEBOOK, accessToken.getUserId(), object);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", GroupLoginActivity.getFacebookProfiles());
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }


    /**
     * Sends the profile to AccountHelper.bindAccount after turning the org.json object into a Gson
     * JsonElement by a JSON string round trip. The first callback handles the bind result by
     * dismissing the dialog and toasting. The second receives user info and refreshes the rows on
     * success.
     */
    private void bindSdk(UserApi.LoginPlatform platform, String uid, JSONObject object) {


        AccountHelper.bindAccount(platform, uid, GsonResponseParser.gson.fromJson(object.toString(), JsonElement.class), new ResultCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean value) {
                if (!mDestoryed) {
                    dismissLoadDialog();
                    Toast.makeText(MySettingActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(int errorCode, String message) {
                if (!mDestoryed) {
                    dismissLoadDialog();
                    // A non-empty server message is shown as is. Otherwise the generic bind-failed
                    // text is used.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(MySettingActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MySettingActivity.this, R.string.bind_failed, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onComplete() {
                if (!mDestoryed) {
                    dismissLoadDialog();
                    Toast.makeText(MySettingActivity.this, R.string.bind_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean value) {
                if (!mDestoryed) {
                    refreshUserUI();
                }

            }

            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Logs the call, silently ignores a null intent and otherwise starts the activity. It is
     * static so it can be called with any Activity.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as safedkStartActivity but starts for a result with the given request code, which
     * onActivityResult later matches.
     */
    public static void safedkStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
