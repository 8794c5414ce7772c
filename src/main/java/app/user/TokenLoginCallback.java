/*
 * Wraps a caller's callback for token login and handles it the same way as LoginCallback. On a
 * non-null LoginData it saves the access token and uid to preferences and stores a profile holding
 * the account in the session before the caller receives the data.
 */
package app.user;

import com.talriria.sharpuser.bean.LoginData;
import com.talriria.sharpuser.bean.UserInfoBean;

import app.callback.ResultCallback;
import app.prefs.Preferences;

public class TokenLoginCallback implements ResultCallback {
    public final ResultCallback callback;


    public TokenLoginCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        LoginData loginData = (LoginData) data;
        // Null data becomes error -1000, so the caller still receives an outcome.
        if(loginData != null){
            Preferences.putString("key.sharp.login_token", loginData.getSecret().getAccessToken());
            Preferences.putString("user_id_key", String.valueOf(loginData.getSecret().getUid()));
            UserInfoBean bean = new UserInfoBean();
            bean.setAccount(loginData.getAccount());
            UserSession.setUserInfo(bean);
            callback.onSuccess(loginData);
        } else {
            callback.onError(-1000, "data is null");
        }
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        callback.onError(httpCode, errorMessage);
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }
}
