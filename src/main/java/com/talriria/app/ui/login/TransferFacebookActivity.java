/*
 * Runs a transfer-binding flow for Facebook as soon as the activity is created. The session user
 * must already have Facebook login; the flow then signs in with Facebook, fetches the Graph
 * profile for the returned token and passes it to AccountHelper.bindAccount. Every outcome ends in
 * a toast and finish(), and finish() always closes the load dialog. Callbacks check mDestoryed so
 * nothing touches a destroyed activity. Activity results reach the login callbacks only through
 * callbackManager, so it must be set before the login screen returns.
 */
package com.talriria.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.talriria.app.net.bean.User;
import com.talriria.app.ui.BaseActivity;
import com.talriria.esaylog.R;
import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;

import java.util.List;

import org.json.JSONObject;

import app.user.AccountHelper;
import app.user.UserApi;
import fblogin.LoginResult;
import facebookimpl.ActivityResultHandler;
import app.callback.ResultCallback;
import app.util.AppSession;
import app.config.GsonResponseParser;
import social.ActivityResultRouter;
import social.LoginCallback;
import social.ProfileResponse;

public class TransferFacebookActivity extends BaseActivity {
    private static final String TAG = "TransferFacebook";
    /**
     * Created in onBindFacebookClicked; onActivityResult forwards every result to it without a
     * null check.
     */
    private ActivityResultRouter callbackManager;

    /**
     * The profile JSONObject is serialized to a string and parsed again by Gson into a
     * JsonElement, the form bindAccount takes. The first callback decides how the screen ends, and
     * the second is left empty. Each branch of the first callback returns early once the activity
     * is destroyed; otherwise it dismisses the load dialog, shows a toast and finishes.
     */
    private void bindSdk(UserApi.LoginPlatform platform, String sdkUserId, JSONObject profile) {
        AccountHelper
                .bindAccount(platform, sdkUserId, GsonResponseParser.gson.fromJson(profile.toString(), JsonElement.class), new ResultCallback<EmptyBean>() {

                    @Override
                    public void onSuccess(EmptyBean data) {
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                        Toast.makeText(TransferFacebookActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();
                        TransferFacebookActivity.this.finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                        // A non-empty server message is shown as it is; a null or empty one falls
                        // back to the generic bind_fail text.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(TransferFacebookActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                        }
                        TransferFacebookActivity.this.finish();
                    }

                    // Reaching onComplete is handled like an error with no message: a bind_fail
                    // toast, then finish.
                    @Override
                    public void onComplete() {
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                        Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                        TransferFacebookActivity.this.finish();
                    }
                }, new ResultCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Without a Facebook-logged-in session user the activity just finishes, so no login UI is
     * started.
     */
    private void onBindFacebookClicked() {
        User user = AppSession.getUser();
        if (user == null ||
                !user.isFacebookLogined()) { // 转移绑定必须已绑定该第三方登录方式
            finish();
            return;
        }

        LoginManager.getInstance().Ԭ();
        // Kept in the field because onActivityResult forwards each result to this handler.
        callbackManager = new ActivityResultHandler();
        LoginManager.getInstance().֏(callbackManager,
                new LoginCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A null token ends the flow as a failure without any profile request.
                        AccessToken accessToken = loginResult.accessToken;
                        if (accessToken != null) {
                            requestFacebookProfile(accessToken);
                        } else {
                            if (mDestoryed) {
                                return;
                            }
                            Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail,
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mDestoryed) {
                            return;
                        }
                        Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // The stack trace is printed before the destroyed check, so the error is
                        // logged even after the activity is gone.
                        exception.printStackTrace();
                        if (mDestoryed) {
                            return;
                        }
                        Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        // Permissions and profile fields both come from GroupLoginActivity, so this screen
        // requests the same set as the login screen.
        List<String> pers = GroupLoginActivity.getFacebookPermissions();
        LoginManager.getInstance().ԫ(TransferFacebookActivity.this, pers);
    }

    /**
     * The load dialog shown here stays up until a bindSdk callback or finish() dismisses it. A
     * non-null profile object is bound with the token's value; a null one shows bind_fail and
     * finishes unless the activity is already destroyed.
     */
    private void requestFacebookProfile(final AccessToken accessToken) {
        showLoadDialog(null, false);
        GraphRequest request = GraphRequest.ؠ(accessToken, new GraphRequest.u52c_2() {
            @Override
            public void Ϳ(JSONObject object, ProfileResponse response) {
                response.toString();
                if (object != null) {
                    bindSdk(UserApi.LoginPlatform.FACEBOOK, accessToken.ԯ, object);
                } else if (!mDestoryed) {
                    Toast.makeText(TransferFacebookActivity.this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", GroupLoginActivity.getFacebookProfiles());
        request.ނ(parameters);
        request.Ԫ();
    }

    /**
     * Each exit path, callbacks included, goes through finish(), so the load dialog never outlives
     * the activity.
     */
    @Override
    public void finish() {
        dismissLoadDialog();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No layout is set; creation starts the binding flow directly.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBindFacebookClicked();
    }
}
