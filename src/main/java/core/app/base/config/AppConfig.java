package core.app.base.config;

import com.talriria.app.net.bean.User;

import app.util.AppSession;

/**
 * Client values handed to the app's own web pages.
 */
public class AppConfig {
    public static final String CLIENT = "android";

    public static String getDeviceId() {
        return AppSession.getDid();
    }

    public static User getUser() {
        return AppSession.getUser();
    }
}
