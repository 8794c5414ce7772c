/*
 * Gathers device, network, SDK and app values sent with a request into one map, and holds the
 * request URL with its host possibly replaced through DomainResolver. The constructor fills the
 * map from Build, the active network, SdkConfig and the application held by FenreRiaManager.
 * toJson and toStringMap then render that map either as a JSON object or as string parameters.
 */
package ad.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ad.support.FenreRiaManager;
import ad.support.DomainResolver;
import ad.support.SdkConfig;
import ad.support.UidStore;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Filled once by the constructor; values are Strings, Integers, a Long, or whatever SdkConfig
     * and UidStore supply, which the two render methods must convert.
     */
    public final Map<String, Object> params ;
    public final String url;

    public RequestParams(String _url) {
        this.params = new HashMap<>();

        // swap the url's host for the resolved one, if any
        String resolvedUrl = _url;
        if (_url != null) {
            String resolvedHost = DomainResolver.Holder.INSTANCE.resolveDomainValue(_url);
            if (resolvedHost != null) {
                try {
                    // Replaces the first match of the parsed host anywhere in the URL, with the
                    // host used as a regex pattern; if parsing throws, the exception is printed
                    // and the original URL is kept.
                    resolvedUrl = _url.replaceFirst(new URL(_url).getHost(), resolvedHost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.url = resolvedUrl;

        // Stays -1 when there is no application, no connectivity service or no active network;
        // otherwise it holds the ConnectivityManager network type of the active network.
        int deviceOs = -1;
        FenreRiaManager fenreRiaManager = FenreRiaManager.Holder.INSTANCE;
        if (fenreRiaManager.application != null) {
            ConnectivityManager conn = (ConnectivityManager) fenreRiaManager.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(conn != null) {
                NetworkInfo network = conn.getActiveNetworkInfo();
                if(network != null)
                    deviceOs = network.getType();
            }
        }

        params.put("network", deviceOs);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);

        // Current time in epoch milliseconds, boxed as a Long.
        params.put("utc", System.currentTimeMillis() );
        SdkConfig driverConfig = SdkConfig.Holder.INSTANCE;
        params.put("version", driverConfig.name);
        params.put("app_ver", driverConfig.name);
        params.put("client", driverConfig.token);
        params.put("os_ver", driverConfig.token);

        params.put("flavor", "adflysdk");
        params.put("product", "adflysdk");
        params.put("advertiser_id", driverConfig.url);

        params.put("platform", "android");
        // uid and appversion are added only when an application is known; appversion is also left
        // out if the package lookup throws or gives no version name.
        if(fenreRiaManager.application != null) {
            Context application = fenreRiaManager.application;
            params.put("uid",  UidStore.getUid(application));
            String versionName = null;
            try {
                PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (Exception ignored) { }

            if(versionName != null)
                params.put("appversion", versionName);
        }

        if(driverConfig.extras != null) {
            params.put("publisher_flag", driverConfig.extras);
        }
    }

    /**
     * Copies only strings, characters, booleans, numbers and JsonElement values; any other type,
     * including null, is left out of the result.
     */
    public JsonObject toJson() {
        JsonObject result = new JsonObject();

        for(Map.Entry<String, Object> i : this.params.entrySet()) {
            if (i.getValue() instanceof String)
                result.addProperty(i.getKey(), (String) i.getValue());
            else if (i.getValue() instanceof Character)
                result.addProperty(i.getKey(), (Character) i.getValue());
            else if (i.getValue() instanceof Boolean)
                result.addProperty(i.getKey(), (Boolean) i.getValue());
            else if (i.getValue() instanceof Number)
                result.addProperty(i.getKey(), (Number) i.getValue());
            else if (i.getValue() instanceof JsonElement)
                result.add(i.getKey(), (JsonElement) i.getValue());
        }

        return result;
    }

    /**
     * Keeps every non-null value in its toString form, so unlike toJson it also includes types
     * outside the JSON ones.
     */
    public Map<String, String> toStringMap() {
        Map<String, String> result = new HashMap<>();

        for(Map.Entry<String, Object> entry : this.params.entrySet()) {
            if(entry.getValue() == null)
                continue;

            result.put(entry.getKey(), entry.getValue().toString());
        }

        return result;
    }
}
