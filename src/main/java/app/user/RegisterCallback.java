/*
 * Handles registration responses on behalf of a UserRegisterManager. On success it stores the uid,
 * the new-user flag, app settings, language, product and country code, then notifies the manager's
 * listener and runs follow-up reporting. On error or completion it schedules another attempt on
 * the manager's handler, stepping through retryDelays in order. Once the delays are used up it
 * notifies the listener and resets retryIndex. The owner must be a
 * UserRegisterManager.RegisterCallback, because every method casts it to reach the shared manager
 * state.
 */
package app.user;

import android.text.TextUtils;

import com.talriria.app.MyApplication;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.sharpuser.bean.RegisterData;

import app.fenreria.ui.UserRegisterManager;
import app.deeplink.DeeplinkReportManager;
import app.deeplink.DeeplinkReporter;
import app.callback.ResultCallback;
import app.prefs.Preferences;
import app.sdk.RegisterListener;
import app.util.AppSession;
import app.util.AppUtils2;

public class RegisterCallback implements ResultCallback {

    public final RegisterListener owner;

    public RegisterCallback(RegisterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        RegisterData registerData = (RegisterData) data;
        // A missing result or a uid below 1 ends here silently, with no listener call.
        if (registerData == null || registerData.getUid() < 1) {
            return;
        }
        UserRegisterManager.RegisterCallback callback = (UserRegisterManager.RegisterCallback) owner;
        String uid = String.valueOf(registerData.getUid());
        Preferences.putString("user_id_key", uid);
        Preferences.putInt("is_new_comer", registerData.getIsNewUid());
        // refresh the configs in the new uid
        Preferences.putObject("key.register_config", registerData.getAppSettings());//刷新sharp的config
        UserSession.appSettings = Preferences.getObject("key.register_config", RegisterData.AppSettings.class);
        Preferences.putString("key.sharp.user_language", registerData.getLanguage());
        Preferences.putString("key.sharp.user.product", registerData.getProduct());
        Preferences.putString("key.sharp.user_country_code", registerData.getCountryCode());
        // Listener notification and the follow-up work run only when the manager has a listener;
        // resetting retryIndex restarts the delay sequence.
        if (callback.manager.callback != null) {
            callback.manager.callback.onRegistered();
            callback.manager.retryIndex = 0;

            String product = registerData.getProduct();
            Preferences.putString("user.product", product);
            Preferences.putString("user.country_code", registerData.getCountryCode());

            String extraArr1 = AppSession.extra1;
            if (!TextUtils.isEmpty(extraArr1)) {
                AppUtils2.reportDeviceInfo();
            }

            boolean isLogin = false;
            String currentUid = AccountHelper.getUserId();
            // Reads back the uid saved above, and treats empty or "0" as not logged in.
            if (!TextUtils.isEmpty(currentUid) && !currentUid.equals("0")) {
                isLogin = true;
            }

            if (isLogin) {
                DeeplinkReporter deeplinkReporter = MyApplication.getInstance().getDeferredDeepLink();
                if (deeplinkReporter != null) {
                    ((DeeplinkReportManager) deeplinkReporter).reportPendingDeeplinks();
                }
                OfferWallManager.getInstance().init(MyApplication.getInstance(), MyApplication.getInstance().getOffWallBrige(), null);
            }

        }

        // A new uid sets the manager's retrying flag even when no listener is set.
        if (registerData.getIsNewUid() == 1) {
            callback.manager.retrying = true;
        }
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        UserRegisterManager.RegisterCallback callback = (UserRegisterManager.RegisterCallback) owner;
        // re-register
        if (callback.manager.retryIndex >= callback.manager.retryDelays.length) {
            if (callback.manager.callback != null) {
                callback.manager.callback.onRegistered();
                callback.manager.retryIndex = 0;
            }
        } else {
            callback.manager.handler.postDelayed(callback.manager.retryRunnable,
                    callback.manager.retryDelays[callback.manager.retryIndex++]);
        }
    }

    @Override
    public void onComplete() {
        UserRegisterManager.RegisterCallback callback = (UserRegisterManager.RegisterCallback) owner;
        // re-register
        if (callback.manager.retryIndex >= callback.manager.retryDelays.length) {
            if (callback.manager.callback != null) {
                callback.manager.callback.onRegistered();
                callback.manager.retryIndex = 0;
            }
        } else {
            callback.manager.handler.postDelayed(callback.manager.retryRunnable,
                    callback.manager.retryDelays[callback.manager.retryIndex++]);
        }
    }
}
