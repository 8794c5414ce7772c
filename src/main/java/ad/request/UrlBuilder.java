/*
 * Assembles a request URL from a base URL, app config and flags by gathering parameters from
 * numbered ParamSource handlers and custom values into one map, then appending them as query
 * parameters. Later puts overwrite earlier ones, so the fixed order in buildUrl decides which
 * source wins for a shared key. When signRequest is set, a signature over the sorted parameters
 * and the app's secret key is appended last.
 */
package ad.request;

import android.net.Uri;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import utils.BrowserPrefs;
import textutils.BrowserPackageCache;
import logging.Logger;

public class UrlBuilder {
    public static SparseArray<ParamSource> handlers;
    public String baseUrl;
    public Map<String, String> customParams;
    public AdClickHandler appConfig;
    public boolean useHandler3 = false;
    public boolean useHandler4 = false;
    public boolean includeUid = true;
    public boolean signRequest = false;
    public String requestId;

    public UrlBuilder(String baseUrl, AdClickHandler appConfig) {
        this.baseUrl = baseUrl;
        this.appConfig = appConfig;
    }

    public UrlBuilder addParam(String key, String value)
    {
        // Keys rejected by isNotEmpty are dropped without notice; values may be null and are later
        // sent as empty strings.
        if (BrowserPackageCache.isNotEmpty(key)) {
            if (customParams == null)
                customParams = new HashMap<>();
            customParams.put(key, value);
        }
        return this;
    }

    public String buildUrl()
    {
        Map<String, String> paramList = new HashMap<>();
        // Handler 6 goes first, so custom params, appid and uid override any of its keys, and the
        // handlers after them override those in turn.
        applyHandler(paramList, 6);
        if (BrowserPrefs.hasEntries(customParams))
            paramList.putAll(customParams);
        paramList.put("appid", appConfig.appId);
        if (includeUid)
            paramList.put("uid", appConfig.userId);

        applyHandler(paramList, 0);
        applyHandler(paramList, 2);
        applyHandler(paramList, 1);
        applyHandler(paramList, 8);
        applyHandler(paramList, 7);
        applyHandler(paramList, 9);

        if (useHandler3)
            applyHandler(paramList, 3);
        if (useHandler4)
            applyHandler(paramList, 4);

        applyHandler(paramList, 5);

        // request_id is put last, so no handler can replace it.
        if (BrowserPackageCache.isNotEmpty(requestId))
            paramList.put("request_id", requestId);

        Uri.Builder resultBuilder = Uri.parse(baseUrl).buildUpon();

        // HashMap iteration order is unspecified, so the order of query parameters can vary; the
        // signature does not depend on it because it sorts the keys itself.
        for (Map.Entry<String, String> entry : paramList.entrySet()) {
            resultBuilder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }

        if (signRequest) {
            final String prefix = appConfig.secretKey;

            if (BrowserPackageCache.isNotEmpty(prefix)) {
                String hashstr = "";

                // The signature covers all parameters sorted by key, followed by the secret key
                for (String key : new TreeSet<>(paramList.keySet())) {
                    // Example: params {uid=u, appid=a} give "appid=a&uid=u&" followed by the
                    // secret key; the signature parameter itself is not covered.
                    hashstr = hashstr + String.format("%s=%s&", key, paramList.get(key) == null ? "" : paramList.get(key));
                }
                resultBuilder.appendQueryParameter("signature", BrowserPrefs.sign(hashstr + prefix));
            } else {
                Logger.log("UrlBuilder", "It was impossible to add the signature, the SecretKey has not been provided");
            }
        }

        return resultBuilder.build().toString();
    }

    static {
        // Keys 0 to 9 are all registered, and keys 0, 7 and 8 each get a separate AdPresenter
        // instance.
        handlers = new SparseArray<>(10);
        handlers.put(6, new CalendarHelper());

        handlers.put(0, new AdPresenter());
        handlers.put(9, new DeviceParams.DeviceProvider());
        handlers.put(7, new AdPresenter());
        handlers.put(3, new AdvertApi.SessionProvider());
        handlers.put(4, new AdvertApi.GeoProvider());
        handlers.put(5, new AdvertApi.UserProvider());
        handlers.put(2, new AdvertApi.ConfigProvider());
        handlers.put(1, new AdvertApi.ServerProvider());
        handlers.put(8, new AdPresenter());
    }

    public final void applyHandler(Map<String, String> results, int name) {
        ParamSource paramSource;
        // A key with no registered handler adds nothing.
        if ((paramSource = handlers.get(name)) != null) {
            results.putAll(paramSource.params());
        }
    }
}
