/*
 * Wraps a caller's callback for login responses. On success it saves the access token and uid to
 * preferences and stores a profile holding the account in the session, then passes the LoginData
 * on. Errors and completion are forwarded unchanged.
 */
package app.user;

import com.talriria.sharpuser.bean.LoginData;
import com.talriria.sharpuser.bean.UserInfoBean;

import app.callback.ResultCallback;
import app.prefs.Preferences;

public class LoginCallback implements ResultCallback {
    public final ResultCallback callback;


    public LoginCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        LoginData loginData = (LoginData) data;
        // A null result is turned into error code -1000, so the caller still receives an outcome.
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
