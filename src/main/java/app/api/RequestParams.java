/*
 * Collects the JSON body for API calls. The constructor fills a map with shared account, device,
 * app, locale, ad id and location fields. Callers then put their own keys into the public params
 * map, and a put on an existing key replaces the shared value. toJson turns the map into a Gson
 * JsonObject, and url is only stored for the caller to post to.
 */
package app.api;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.talriria.app.MyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.prefs.Preferences;
import app.user.AccountHelper;
import app.util.AppSession;
import app.util.AppUtils;

import ad.support.NetworkUtils;

public class RequestParams {

    public Map<String, Object> params;

    public String url;

    public RequestParams(String url) {
        this.url = url;
        params = new HashMap<>();
        int netType = NetworkUtils.getNetworkType(MyApplication.getInstance());
        // The same login token is sent as both login_token and access_token, and client and os_ver
        // below both carry AppSession.extra7.
        params.put("login_token", AccountHelper.getLoginToken());
        params.put("access_token", AccountHelper.getLoginToken());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("utc", System.currentTimeMillis());
        params.put("did", AppSession.getDid());
        params.put("uid", AccountHelper.getUserId());
        params.put("version", "1.0.61");
        params.put("app_ver", "1.0.61");
        params.put("client", AppSession.extra7);
        params.put("os_ver", AppSession.extra7);
        params.put("flavor", "speedversion");
        params.put("channel", "google");

        params.put("network", netType);
        // Without a product name from AccountHelper, the product is the default locale's country
        // in lower case plus "topnews", e.g. "ustopnews" for the United States; country_code falls
        // back the same way to "us".
        if (TextUtils.isEmpty(AccountHelper.getProductName()))
            params.put("product", Locale.getDefault().getCountry().toLowerCase() + "topnews");
        else
            params.put("product", AccountHelper.getProductName());
        //国家代码
        if (TextUtils.isEmpty(AccountHelper.getUserCountryCode()))
            params.put("country_code", Locale.getDefault().getCountry().toLowerCase());
        else
            params.put("country_code", AccountHelper.getUserCountryCode());

        params.put("advertiser_id", AppSession.getGoogleAdId());
        params.put("adid", AppSession.getGoogleAdId());
        params.put("reviewing", AccountHelper.isReviewing());
        // A null preference stays in the map but is left out of the JSON by toJson.
        params.put("media_source", Preferences.getString("key.appsflyer.status", null));

        final Location loc = AppUtils.getLastLocation();
        // x is longitude and y latitude; both are left out when no last location is known.
        if (null != loc) {
            params.put("x", loc.getLongitude());
            params.put("y", loc.getLatitude());
        }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // HashMap iteration order is unspecified, so key order in the JSON is not fixed. Values
        // that are not String, Character, Boolean, Number or JsonElement, null among them, are
        // skipped with no error.
        for (Map.Entry<String, Object> value : params.entrySet()) {
            if (value.getValue() instanceof String) {
                json.addProperty(value.getKey(), (String) value.getValue());
            } else if (value.getValue() instanceof Character) {
                json.addProperty(value.getKey(), (Character) value.getValue());
            } else if (value.getValue() instanceof Boolean) {
                json.addProperty(value.getKey(), (Boolean) value.getValue());
            } else if (value.getValue() instanceof Number) {
                json.addProperty(value.getKey(), (Number) value.getValue());
            } else if (value.getValue() instanceof JsonElement) {
                json.add(value.getKey(), (JsonElement) value.getValue());
            }
        }
        return json;
    }
}
