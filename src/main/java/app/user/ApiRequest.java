/*
 * Builds the JSON body for user API calls from a parameter map that starts out filled with common
 * account fields. The constructor copies the provider params first and then sets reviewing, uid,
 * product, country_code and access_token, so these fixed keys replace any provider params with the
 * same names. Callers add request-specific params afterwards and serialise the map with toJson.
 */
package app.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.core.AppHolder;

public class ApiRequest{
    public String url;
    /**
     * Only String, Character, Boolean, Number and JsonElement values reach the JSON; toJson drops
     * values of any other type.
     */
    public Map<String, Object> params;

    public ApiRequest(String url) {
        this.url = url;
        params = new HashMap<>();
        if (AppHolder.getInstance().provider != null) {
            AppHolder.getInstance().provider.getParams();
            Map<String, Object> providerParams = AppHolder.getInstance().provider.getParams();
            for (Map.Entry<String, Object> entry : providerParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                params.put(key, value);
            }
        }
        // Stays false when no app settings are stored.
        Boolean reviewing = false;
        if (UserSession.getAppSettings() != null) {
            reviewing = UserSession.getAppSettings().isReviewing();
        }
        params.put("reviewing", reviewing);
        // Each value comes from preferences with a default, for example uid "0" before
        // registration and an empty access token before login.
        String uid = AccountHelper.getUserId();
        params.put("uid", uid);
        String product = AccountHelper.getProductName();
        params.put("product", product);
        String countryCode = AccountHelper.getUserCountryCode();
        params.put("country_code", countryCode);
        String accessToken = AccountHelper.getLoginToken();
        params.put("access_token", accessToken);

    }

    /**
     * Gives the same result as toJson, and every call builds a new object.
     */
    public JsonObject buildBody() {
        return toJson();
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // HashMap iteration order decides the key order in the output, and a null value matches no
        // branch, so it is omitted.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof String) {
                jsonObject.addProperty(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                jsonObject.addProperty(entry.getKey(), (Character) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                jsonObject.addProperty(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                jsonObject.addProperty(entry.getKey(), (Number) entry.getValue());
            } else if (entry.getValue() instanceof JsonElement) {
                jsonObject.add(entry.getKey(), (JsonElement) entry.getValue());
            }
        }

        return jsonObject;
    }
}
