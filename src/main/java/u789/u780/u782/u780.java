package u789.u780.u782;

import com.talriria.sharpuser.bean.RegisterData;

import app.user.UserSession;

/**
 * The stored app settings of the register config.
 */
public class u780 {

    public static RegisterData.AppSettings ވ() {
        return UserSession.getAppSettings();
    }
}
