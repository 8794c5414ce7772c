/*
 * Keeps in-memory copies of the app settings and the user profile, each backed by preferences.
 */
package app.user;

import com.talriria.sharpuser.bean.RegisterData;
import com.talriria.sharpuser.bean.UserInfoBean;

import app.prefs.Preferences;

public class UserSession extends Preferences {

    public static RegisterData.AppSettings appSettings;
    public static UserInfoBean userInfo;

    public static RegisterData.AppSettings getAppSettings() {
        // Loads from preferences only while the cached value is null.
        if (appSettings == null) {
            appSettings = Preferences.getObject("key.register_config", RegisterData.AppSettings.class);
        }
        return appSettings;
    }

    public static void setUserInfo(UserInfoBean bean) {
        putObject("key.sharp.userdata", bean);
        // Reads back the saved profile, so the cached copy matches what is stored.
        userInfo = Preferences.getObject("key.sharp.userdata", UserInfoBean.class);
    }

    protected UserSession() {
        super(null, null);
    }
}
