/*
 * Wraps a caller's callback for profile responses. A non-null UserInfoBean is saved to the session
 * before it is passed on, and null data becomes error -1000. Errors and completion pass through
 * unchanged.
 */
package app.user;

import com.talriria.sharpuser.bean.UserInfoBean;

import app.callback.ResultCallback;

public class UserInfoCallback implements ResultCallback {
    public final ResultCallback callback;


    public UserInfoCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        UserInfoBean bean = (UserInfoBean) data;
        if(bean != null){
            // The profile is saved before the caller is notified, so the caller can already read
            // it through AccountHelper.getUserInfo.
            UserSession.setUserInfo(bean);
            callback.onSuccess(bean);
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
