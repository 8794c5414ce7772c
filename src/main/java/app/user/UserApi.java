/*
 * Static methods post user API requests through HttpClient. Each one builds an ApiRequest, adds
 * its own params and parses the reply with GsonResponseParser into the caller's callback,
 * returning a CancelableCall. The class also holds the login platform names used for binding and
 * builds the user host from the configured domain.
 */
package app.user;

import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.UserInfoBean;

import app.callback.ResultCallback;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;

/**
 * Remote api
 */
public class UserApi{


    /**
     * get info by source
     * @param source source
     * @param callback callback
     */
    public static CancelableCall getUserInfo(String source, ResultCallback<UserInfoBean> callback) {

        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/users/get_info");
        ApiRequest request = new ApiRequest(url);
        request.params.put("source", source);
        // Unlike the EmptyBean calls, this parser is also given the "data" key.
        return HttpClient.send(request.url, request.toJson().toString(),
                new GsonResponseParser<>(UserInfoBean.class, "data") , callback);
    }


    public static String getUserHost(){
        // With no app settings, getHttpDomain2 returns an empty string, so only the prefix text
        // remains.
        return android.support.v4.media.u52c_2.Ԭ("https://user").append(AccountHelper.getHttpDomain2()).toString();
    }

    public enum LoginPlatform {
        FACEBOOK("facebook"),
        LINE("line"),
        GOOGLE("google"),
        PHONE("mobile_phone");

        /**
         * This string, not the constant name, is sent as the platform param; for example, PHONE
         * sends "mobile_phone".
         */
        public String value;
        LoginPlatform(String value) {
            this.value = value;
        }
    }
    /**
     * Send OTP
     *
     * @param source source
     * @param mobilePhone mobile phone number
     * @param provider provider
     * @param callback callback
     */
    public static CancelableCall sendOtp(String source, String mobilePhone,
                                           String provider,
                                           ResultCallback<EmptyBean> callback) {
        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/otp/send");
        ApiRequest request = new ApiRequest(url);
        request.params.put("source", source);
        request.params.put("mobile_phone", mobilePhone);
        request.params.put("provider", provider);
        return HttpClient.send(request.url, request.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }

}
