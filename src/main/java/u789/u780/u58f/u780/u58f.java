/*
 * Static pass-throughs to the app's helpers: each method hands its arguments on unchanged and
 * returns what the helper returns, with no checks of its own.
 */
package u789.u780.u58f.u780;

import com.facebook.drawee.view.SimpleDraweeView;

import app.config.CancelableCall;
import app.user.UserApi;
import app.util.AppUtils;
import app.util.AppUtils2;
import u789.u782.u79d.u780.u782;

/**
 * Image loading, phone input checks and the OTP send request.
 */
public class u58f {

    public static void ۥ(SimpleDraweeView draweeView, String url, boolean fullprefetch, boolean autoplay,
                         int resizeWidth, int resizeHeight, u782 listener) {
        AppUtils2.loadImageWithCallback(draweeView, url, fullprefetch, autoplay, resizeWidth, resizeHeight, listener);
    }

    /**
     * Checks a calling code such as "+62".
     */
    public static boolean ޏ(String callingCode) {
        return AppUtils.isPlusNumber(callingCode);
    }

    public static boolean ގ(String phone) {
        return AppUtils.isNotEmpty(phone);
    }

    /**
     * Passes back the CancelableCall from UserApi.sendOtp as it is; the callback is handed on with
     * the other three arguments.
     */
    public static CancelableCall آ(String source, String mobilePhone, String provider,
                                   u789.u780.u781.u78b.u58f callback) {
        return UserApi.sendOtp(source, mobilePhone, provider, callback);
    }
}
