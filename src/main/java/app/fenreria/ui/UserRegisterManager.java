/*
 * Registers the device user with the server through a shared manager. start stores the listener
 * and the device and network JSON, resets the retry position, cancels a pending retry and calls
 * register. register posts those objects together with the FCM token, the system locale and the
 * package name. The reply's "data" field is parsed as RegisterData and passed to the listener
 * through an app.user.RegisterCallback wrapper. isConfigured is a separate check that all account
 * values needed for requests are present.
 */
package app.fenreria.ui;

import android.os.Handler;
import android.text.TextUtils;

import http.HttpClient;
import app.config.GsonResponseParser;
import app.init.ApplicationHolder;
import app.type.ResponseType;
import app.user.AccountHelper;
import app.user.ApiCallback;
import app.user.ApiRequest;
import app.util.AppSession;
import com.talriria.sharpuser.bean.RegisterData;
import com.google.gson.JsonObject;

import java.util.Locale;

public class UserRegisterManager {
    public static UserRegisterManager instance;

    /**
     * Creates the shared instance on first call; there is no locking.
     */
    public static UserRegisterManager getInstance() {
        if (instance == null) {
            instance = new UserRegisterManager();
        }
        return instance;
    }

    public RegisterCallback callback;
    public JsonObject deviceInfo;
    public JsonObject networkInfo;

    public int[] retryDelays = {500, 1000, 1500, 3000};
    public int retryIndex;
    public boolean retrying;
    public Handler handler = new Handler();
    /**
     * Calls register with the stored data, so it relies on start having run.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            register();
        }
    };

    public void start(RegisterCallback callback, JsonObject deviceInfo , JsonObject networkInfo) {
        this.callback = callback;
        this.deviceInfo = deviceInfo;
        this.networkInfo = networkInfo;
        retryIndex = 0;
        handler.removeCallbacks(retryRunnable);
        register();
    }

    public boolean isConfigured() {
        // A user id of "0" counts as unset, as does an empty one; all five values must be
        // non-empty to return true.
        if (TextUtils.isEmpty(AccountHelper.getUserId()) || "0".equals(AccountHelper.getUserId())) {
            return false;
        }
        if (TextUtils.isEmpty(AccountHelper.getProductName())) {
            return false;
        }
        if (TextUtils.isEmpty(AccountHelper.getUserCountryCode())) {
            return false;
        }
        if (TextUtils.isEmpty(AccountHelper.getHttpDomain2())) {
            return false;
        }
        return !TextUtils.isEmpty(AccountHelper.getSspHost2());
    }

    /**
     * Precondition: start has stored the listener and info objects; called on its own, it sends
     * whatever was stored last.
     */
    public final void register() {
        String fcm_token = AppSession.getFcmToken();
        JsonObject device = deviceInfo;
        JsonObject network = networkInfo;
        ResponseType<RegisterData> type = new ResponseType<RegisterData>(){};
        ApiCallback callback = new ApiCallback(type);
        // this.callback is the listener field; the local variable named callback shadows it.
        callback.delegate = new app.user.RegisterCallback(this.callback);
        ApiRequest request;
        // With a configured domain the address is built by the helper; otherwise a fixed fallback
        // address is used.
        if (!TextUtils.isEmpty(AccountHelper.getHttpDomain2())) {
            request = new ApiRequest(android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/users/register"));
        } else {
            request = new ApiRequest("https://api.example/v1/users/register");
        }

        request.params.put("fcm_token", fcm_token);
        request.params.put("device_info", device);
        request.params.put("network_info", network);

        // Locale.getDefault values can be empty strings, e.g. a locale with no region gives "" for
        // sys_country.
        String country = Locale.getDefault().getCountry();
        request.params.put("sys_country", country);

        String lang = Locale.getDefault().getLanguage();
        request.params.put("sys_lang", lang);

        String brand = ApplicationHolder.get().environment.getPackageName();
        request.params.put("package_name", brand);

        HttpClient.post(request.url, request.toJson().toString(), new GsonResponseParser<>(RegisterData.class, new String[]{"data"}), callback);
    }

    /** The register listener; app.user.RegisterCallback handles the reply for it. */
    public abstract static class RegisterCallback implements app.sdk.RegisterListener {
        /**
         * Read at construction, so creating a listener also creates the shared manager if none
         * exists yet.
         */
        public final UserRegisterManager manager = getInstance();

        public abstract void onRegistered();
    }
}
