/*
 * Wraps a caller's callback for logout and clears the stored login token and the session profile
 * in each callback. Local state is therefore reset whether the request succeeds, fails or
 * completes, and this happens before the caller is told.
 */
package app.user;

import com.talriria.sharpuser.bean.EmptyBean;

import app.callback.ResultCallback;
import app.prefs.Preferences;

public class LogoutCallback implements ResultCallback {
    public final ResultCallback callback;


    public LogoutCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        //登出成功，清空缓存
        EmptyBean emptyBean = (EmptyBean) data;
        Preferences.putString("key.sharp.login_token", null);
        // setUserInfo(null) also saves null under the profile key and reloads that value into
        // UserSession.userInfo.
        UserSession.setUserInfo(null);
        callback.onSuccess(emptyBean);
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        //登出失败
        Preferences.putString("key.sharp.login_token", null);
        UserSession.setUserInfo(null);
        callback.onError(httpCode, errorMessage);
    }

    @Override
    public void onComplete() {
        //完成
        Preferences.putString("key.sharp.login_token", null);
        UserSession.setUserInfo(null);
        callback.onComplete();
    }
}
