/*
 * Runs the login screen. It picks a phone-style provider from the intent extras or the server
 * login config, shows one of two fragments in a shared container, and drives Facebook or Google
 * sign-in. Facebook goes from a registered callback to a Graph "me" request for profile fields and
 * then to sdkLogin. Google returns through onActivityResult with RC_SIGN_IN and then calls
 * sdkLogin. sdkLogin posts the platform, the source and a token payload to the accounts login
 * endpoint: success broadcasts the user, sets RESULT_OK and finishes, while failure signs out of
 * Facebook and Firebase. Async callbacks check mDestoryed before touching dialogs or toasts.
 */
package com.talriria.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.UserBeanEvent;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseActivity;
import com.talriria.sharpuser.bean.LoginData;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.callback.ResultCallback;
import app.config.GsonResponseParser;
import org.greenrobot.eventbus.EventBus;
import facebook.AppContextHolder;
import facebook.CallbackManager;
import facebook.FacebookCallback;
import facebook.GraphResponse;
import facebookimpl.ActivityResultHandler;
import fblogin.LoginResult;
import http.HttpClient;
import app.fenreria.ui.ServerConfigLoader;
import app.user.ApiRequest;
import app.user.LoginCallback;
import app.user.UserApi.LoginPlatform;
import app.util.AppSession;
import app.util.AppUtils2;

public class GroupLoginActivity extends BaseActivity
{
  private static final String TAG = GroupLoginActivity.class.getSimpleName();
  public static final int RQ_LOGIN = 100;
  /**
   * 登录来源
   */
  public static final String COME_SOURCE_EXTRA = "extra.source";
  /**
   * Private key, written only by the three-argument launchIntent and read in onCreate.
   */
  private static final String PROVIDER_EXTRA = "extra.provider";

  /**
   * Read from the intent extra, so it is null when no source was passed; it is sent as the
   * "source" request parameter and handed to the phone fragment.
   */
  private String mComeSourceValue = null;
  /**
   * Either the explicit extra or, failing that, the paramValue of a phone-style login method from
   * the server config; it stays null if neither supplies one.
   */
  private String mProvider = null;
  /**
   * Created in onCreate; facebookLoginClicked registers on it, and onActivityResult feeds it every
   * result.
   */
  private CallbackManager fbCallbackManager;
  /**
   * Tags let onCreate find fragments the fragment manager restored after recreation, so they are
   * not added to the container twice.
   */
  private static final String HEADVIEW_TAG = "login.page.head";
  private static final String PHONE_LOGIN_VIEW_TAG = "phone.login.page";
  private PhoneLoginFragment phoneLoginFragment;
  private FbLoginFragment fbLoginFragment;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_entry);

    mComeSourceValue = getIntent().getStringExtra(COME_SOURCE_EXTRA);
    mProvider = getIntent().getStringExtra(PROVIDER_EXTRA);
    // The server config is consulted only when no provider extra was given.
    if (TextUtils.isEmpty(mProvider))
    {
      ServerConfig serverConfig = ServerConfigLoader.getInstance()
        .serverConfig;
      // Each level is null-checked, and an empty methods array leaves mProvider null.
      if (serverConfig != null && serverConfig.getLogin() != null && serverConfig.getLogin()
        .getMethods() != null && serverConfig.getLogin()
        .getMethods().length > 0)
      {
        // The loop never breaks, so the last matching style wins: for methods [MOBILE_PHONE,
        // TELEGRAM_BOT], mProvider ends as TELEGRAM_BOT's paramValue.
        for (int i = 0; i < serverConfig.getLogin().getMethods().length; i++)
        {
          ServerConfig.LoginConfig.LoginStyle style = serverConfig.getLogin()
            .getMethods()[i];
          if (style != null)
          {
            if (style.equals(ServerConfig.LoginConfig.LoginStyle.MOBILE_PHONE)
              || style.equals(ServerConfig.LoginConfig.LoginStyle.AUTO_OTP)
              || style.equals(ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT)
            )
            {
              mProvider = style.paramValue;
            }
          }
        }
      }
    }

    fbCallbackManager = new ActivityResultHandler();
    // On a fresh start both lookups return null; showFbLoginF then creates the Facebook fragment,
    // while the phone fragment waits for showPhoneLoginView.
    fbLoginFragment = (FbLoginFragment) getSupportFragmentManager().findFragmentByTag(HEADVIEW_TAG);
    phoneLoginFragment = (PhoneLoginFragment) getSupportFragmentManager().findFragmentByTag(PHONE_LOGIN_VIEW_TAG);
    // The Facebook fragment is always the first view shown, even when a provider was resolved
    // above.
    showFbLoginF();
  }

  /**
   * @param comeSource 登录来源
   */
  public static Intent launchIntent(Context context, String comeSource)
  {

    Intent intent = android.support.v4.media.session.u37f_2.Ԩ(context, GroupLoginActivity.class, COME_SOURCE_EXTRA, comeSource);
    return intent;
  }

  public void facebookLoginClicked()
  {
    // The SDK context holder is initialised lazily with the application instance before
    // LoginManager is used.
    if (!AppContextHolder.isInitialized())
    {
      AppContextHolder.initialize(MyApplication.getInstance());
    }
    // The result reaches this callback only because onActivityResult forwards every result to
    // fbCallbackManager.
    LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback()
      {
        @Override
        public void onSuccess(Object result)
        {
          LoginResult loginResult = (LoginResult) result;
          AccessToken accessToken = loginResult.accessToken;
          // A null token only shows a toast; no loading dialog is up yet, since getProfile is what
          // shows it.
          if (accessToken != null)
          {
            getProfile(accessToken);
          }
          else
          {
            if (!mDestoryed)
            {
              Toast.makeText(GroupLoginActivity.this, getResources().getString(R.string.login_failed) + ", FBManger: data null", Toast.LENGTH_SHORT).show();
            }
          }
        }

        @Override
        public void onCancel()
        {
          if (!mDestoryed)
          {
            Toast.makeText(GroupLoginActivity.this, getResources().getString(R.string.login_failed) + ", FBManger: cancel", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onError(FacebookException e)
        {
          e.printStackTrace();
          if (!mDestoryed)
          {
            Toast.makeText(GroupLoginActivity.this, getResources().getString(R.string.login_failed) + ", FBManger: error", Toast.LENGTH_SHORT).show();
          }
        }
      });

    List<String> permissions = getFacebookPermissions();
    LoginManager.getInstance().ԫ(this, permissions);
  }

  public static List<String> getFacebookPermissions()
  {
    // A new mutable list is built on each call, so callers may change it freely.
    List<String> permissions = new ArrayList<>();
    permissions.add("public_profile");
    permissions.add("email");
    permissions.add("user_friends");
    return permissions;
  }

  public void googleLoginClicked()
  {
    // Requesting the ID token with the web client id is what lets getIdToken return a value in
    // onActivityResult.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken(getString(R.string.default_web_client_id))
      .requestEmail()
      .build();
    mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
    // The helper starts the activity only for a non-null intent.
    startActivityForResultChecked(this, signInIntent, RC_SIGN_IN);
  }

  private GoogleSignInClient mGoogleSignInClient;
  private static final int RC_SIGN_IN = 9001;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == RC_SIGN_IN)
    {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      try
      {
        // getResult throws ApiException when sign-in failed or was cancelled, which the catch
        // below turns into a toast.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        String id = account.getId();
        // The ID token, not the account id, is the credential; the account id travels along as
        // google_user_id.
        if (!TextUtils.isEmpty(account.getIdToken()))
        {
          sdkLogin(LoginPlatform.GOOGLE, account.getIdToken(), null, account.getId());
        }
        else
        {
          Toast.makeText(this, getResources().getString(R.string.login_failed) + ", google: token id null", Toast.LENGTH_SHORT).show();
        }

      }
      catch (ApiException e)
      {
        Toast.makeText(this, getResources().getString(R.string.login_failed) + ", google: ApiException", Toast.LENGTH_SHORT).show();
      }
    }
    // Every request code, RC_SIGN_IN included, is forwarded, so the Facebook callback registered
    // in facebookLoginClicked gets its result here.
    fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void getProfile(final AccessToken accessToken)
  {
    // The dialog stays up until sdkLogin's callbacks or the failure branch below dismiss it.
    showLoadDialog(getString(R.string.pd_loading), false);
    GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback()
      {
        @Override
        public void onCompleted(JSONObject object, GraphResponse response)
        {
          response.toString();
          // A destroyed activity takes the else branch, so no login request is sent and the
          // Facebook session is logged out.
          if (object != null && !mDestoryed)
          {
            sdkLogin(LoginPlatform.FACEBOOK, accessToken.ԯ, object, null);
          }
          else
          {
            LoginManager.getInstance().logOut();
            if (!mDestoryed)
            {
              dismissLoadDialog();
            }
          }
        }
      });
    Bundle parameters = new Bundle();
    // The "fields" parameter limits the Graph response to the profile fields listed by
    // getFacebookProfiles.
    parameters.putString("fields", getFacebookProfiles());
    request.setParameters(parameters);
    request.executeAsync();
  }

  public static String getFacebookProfiles()
  {
    return "id,name,email,gender,birthday,picture.type(large)";
  }

  /**
   * @param graphObject   第三方平台返回数据的属性链表
   */
  private void sdkLogin(LoginPlatform loginPlatform, String userId, JSONObject graphObject, String googleUserId)
  {
    // For Google, graphObject is null and jsonElement stays null; for Facebook, the org.json
    // object is converted into a Gson tree through its string form.
    JsonElement jsonElement = null;
    if (graphObject != null)
    {
      jsonElement = GsonResponseParser.gson.fromJson(graphObject.toString(), JsonElement.class);
    }

    // Captured at call time and sent as the "source" parameter.
    String comeSource = mComeSourceValue;
    LoginCallback loginCallback = new LoginCallback(new ResultCallback()
      {
        @Override
        public void onSuccess(Object data)
        {
          LoginData loginData = (LoginData) data;
          EventBus.getDefault().post(new UserBeanEvent(AppSession.getUser()));
          AppUtils2.reportDeviceInfo();
          Toast.makeText(GroupLoginActivity.this, R.string.txt_logged, Toast.LENGTH_SHORT).show();

          com.appsflyer.AppsFlyerLib.getInstance().logEvent(GroupLoginActivity.this, "login_sucess", null);
          // The result is set before finish so the caller receives RESULT_OK.
          setResult(RESULT_OK);
          GroupLoginActivity.this.finish();
          if (!mDestoryed)
          {
            dismissLoadDialog();
          }
        }

        @Override
        public void onError(int code, String message)
        {
          // Both Facebook and Firebase sessions are cleared, so a retry starts with no leftover
          // session from either.
          LoginManager.getInstance().logOut();
          FirebaseAuth.getInstance().signOut();

          if (!mDestoryed)
          {
            dismissLoadDialog();
            if (!TextUtils.isEmpty(message))
            {
              Toast.makeText(GroupLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            else
            {
              Toast.makeText(GroupLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
          }
        }

        @Override
        public void onComplete()
        {
          // This path also clears both sessions and reports a failed login.
          LoginManager.getInstance().logOut();
          FirebaseAuth.getInstance().signOut();
          if (!mDestoryed)
          {
            dismissLoadDialog();
            Toast.makeText(GroupLoginActivity.this, "error: " + getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
          }
        }
      });
    String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/accounts/login");
    ApiRequest request = new ApiRequest(url);
    // The body carries three params, "platform", "source" and "data", with the platform-specific
    // payload nested under "data".
    request.params.put("platform", loginPlatform.value);
    request.params.put("source", comeSource);
    JsonObject payload = new JsonObject();
    // Despite its name, userId holds a token: the Google ID token here, or the Facebook access
    // token in the else branch.
    if (loginPlatform == LoginPlatform.GOOGLE)
    {
      payload.addProperty("id_token", userId);
      payload.addProperty("google_user_id", googleUserId);
    }
    else
    {
      payload.addProperty("input_token", userId);
      payload.add("graph_object", jsonElement);
    }
    request.params.put("data", payload);
    // The parser reads a LoginData from the response's "data" field and passes it to
    // loginCallback.
    HttpClient.post(request.url, request.toJson().toString(), new GsonResponseParser<>(LoginData.class, new String[]{"data"}), loginCallback);
  }

  public static Intent launchIntent(Context context, String comeSource, String xProvider)
  {

    Intent intent = android.support.v4.media.session.u37f_2.Ԩ(context, GroupLoginActivity.class, COME_SOURCE_EXTRA, comeSource);
    intent.putExtra(PROVIDER_EXTRA, xProvider);
    return intent;
  }

  public void showFbLoginF()
  {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Fragments are added once and then shown or hidden rather than replaced, so each keeps its
    // state across switches.
    if (fbLoginFragment == null)
    {
      fbLoginFragment = new FbLoginFragment();
      transaction.add(R.id.fl_content, fbLoginFragment, HEADVIEW_TAG);
    }

    if (phoneLoginFragment != null)
    {
      transaction.hide(phoneLoginFragment);
    }
    transaction.show(fbLoginFragment);
    // Allowing state loss lets the switch commit even after the activity's state has been saved.
    transaction.commitAllowingStateLoss();

  }

  public void showPhoneLoginView()
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (phoneLoginFragment == null)
    {
      // The phone fragment gets the source and the provider resolved in onCreate.
      phoneLoginFragment = PhoneLoginFragment.newInstance(mComeSourceValue, mProvider);
      transaction.add(R.id.fl_content, phoneLoginFragment, PHONE_LOGIN_VIEW_TAG);
    }
    transaction.show(phoneLoginFragment);
    // fbLoginFragment is non-null here because onCreate's showFbLoginF always creates or restores
    // it.
    transaction.hide(fbLoginFragment);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Each entry point carries the string used as its parameter value.
   */
  public enum EntrySource
  {
    NEW_USER_GUIDE("new_user_guide"),
    PERSONAL("app_personal"),
    COMMENT("app_comment"),
    DEEPLINK("deeplink"),
    POSTLIKE("postlike"),
    COLLECTIONS("collections"),
    READREWARD("read_reward"),
    WEBVIEW("webview"),
    SEARCH("search"),
    OTHER("other");

    public final String paramValue;

    EntrySource(String paramValue)
    {
      this.paramValue = paramValue;
    }
  }

  /**
   * A null intent is ignored, so no activity starts and no result comes back to onActivityResult.
   */
  public static void startActivityForResultChecked(ComponentActivity activity, Intent intent, int requestCode)
  {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent != null)
    {
      activity.startActivityForResult(intent, requestCode);
    }
  }
}
