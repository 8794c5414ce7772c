/*
 * Static accessors read account values from preferences and from the session's app settings, and
 * bindAccount posts a bind request. Getters that depend on app settings return an empty string or
 * false when UserSession has no settings loaded. Getters for stored values use fixed defaults
 * instead. bindAccount wraps the caller's callback so that, after a successful bind, the user
 * profile is fetched and handed to a second callback through UserInfoCallback, which also stores
 * it in the session.
 */
package app.user;

import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.callback.ResultCallback;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.core.AppHolder;
import http.HttpClient;
import app.prefs.Preferences;

/**
 * Account helper
 */
public class AccountHelper{

    /**
     * Returns the empty string rather than null when no app settings are stored.
     */
    public static String getSspHost2() {
        if(UserSession.getAppSettings() == null){
            return "";
        }
        return UserSession.getAppSettings().getSspHost();
    }

    public static String getHttpDomain2() {
        if(UserSession.getAppSettings() == null){
            return "";
        }
        return UserSession.getAppSettings().getHttpDomain();
    }

    /**
     * Empty until a login stores a token; LoginCallback and TokenLoginCallback write this key, and
     * LogoutCallback overwrites it.
     */
    public static String getLoginToken() {
        return Preferences.getString("key.sharp.login_token", "");
    }



    /**
     * Defaults to "0" when no user id is stored, and RegisterCallback treats "0" as not logged in.
     */
    public static String getUserId() {
        return Preferences.getString("user_id_key", "0");
    }

    public static String getUserCountryCode() {
        return Preferences.getString("key.sharp.user_country_code", "");
    }

    /**
     * Returns the language that register stores.
     */
    public static String getUserDataString() {
        return Preferences.getString("key.sharp.user_language", "");
    }

    public static String getProductName() {
        return Preferences.getString("key.sharp.user.product", "");
    }

    public static boolean isReviewing() {
        if(UserSession.getAppSettings() == null){
            return false;
        }
        return UserSession.getAppSettings().isReviewing();
    }

    /**
     * Loads the stored profile into UserSession.userInfo whenever that field is null, then returns
     * the cached value.
     */
    public static UserInfoBean getUserInfo() {
        if (UserSession.userInfo == null) {
            UserSession.userInfo = Preferences.getObject("key.sharp.userdata", UserInfoBean.class);
        }
        return UserSession.userInfo;
    }

    /**
     * Sets the token on the shared AppHolder instance only; the token held in preferences is left
     * unchanged.
     */
    public static void setSessionValue(String token) {
        AppHolder.getInstance().token = token;
    }

    /**
     * callback receives the bind result, and callback2 receives the refreshed profile only when
     * the bind succeeds.
     */
    public static CancelableCall bindAccount(UserApi.LoginPlatform platform,
                                             String inputToken,
                                             JsonElement graphObject,
                                             ResultCallback<EmptyBean> callback,
                                             ResultCallback<UserInfoBean> callback2) {
        ResultCallback<EmptyBean> resultCallback = new ResultCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean data) {
                // The caller is notified before the profile request starts, so callback2 fires
                // later and on its own.
                callback.onSuccess(data);
                UserApi.getUserInfo("bindsdk", new UserInfoCallback(callback2));
            }

            @Override
            public void onError(int httpCode, String errorMessage) {
                callback.onError(httpCode, errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
        // The bind path goes through the same URL helper that UserApi uses for its endpoints.
        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/accounts/bind");
        // ApiRequest pre-fills the provider and account params, so only bind-specific fields are
        // added below.
        ApiRequest request = new ApiRequest(url);
        // input_token and graph_object are nested under one data object instead of being sent at
        // the top level.
        JsonObject data = new JsonObject();
        data.addProperty("input_token", inputToken);
        data.add("graph_object", graphObject);
        request.params.put("data", data);
        request.params.put("platform", platform.value);
        return HttpClient.send(request.url, request.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), resultCallback);
    }

}
