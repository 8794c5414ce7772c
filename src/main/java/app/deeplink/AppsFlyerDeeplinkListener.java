/*
 * Handles AppsFlyer conversion callbacks. On the first conversion result, it records the deferred
 * deep link value and sends the flattened conversion data to the shared DeeplinkReportManager. On
 * every conversion result, it stores an attribution label in Preferences and, for a configured
 * user, starts a server config fetch. The other callbacks do nothing beyond a string conversion.
 */
package app.deeplink;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.talriria.sharpuser.bean.report.ReportDeeplink;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;

import app.fenreria.ui.ServerConfigLoader;
import app.fenreria.ui.UserRegisterManager;
import app.prefs.Preferences;
import util.PlaybackState;

public class AppsFlyerDeeplinkListener implements AppsFlyerConversionListener {
    public final DeeplinkReportManager reportManager;

    public AppsFlyerDeeplinkListener(DeeplinkReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Objects.toString(conversionData);
        // The stored value works as a once-only marker. It is written below even when af_dp is
        // missing or not a string, in which case it is an empty string, so later conversion
        // callbacks skip the report.
        String deferredDeeplink = PlaybackState.getString(reportManager.context, "appsflyer_deferred_deeplink", null);
        if (deferredDeeplink == null) {
            Object af_dp = conversionData.get("af_dp");
            String newDeferredDeeplink = "";
            if (af_dp instanceof String) {
                newDeferredDeeplink = (String) af_dp;
            }
            PlaybackState.putString(reportManager.context, "appsflyer_deferred_deeplink", newDeferredDeeplink);
            ReportDeeplink reportDeeplink = new ReportDeeplink(ReportDeeplink.Source.APPSFLYER);
            JsonObject newObject = new JsonObject();
            // Only String, Character, Boolean and Number values are copied. Null values and nested
            // objects such as maps are dropped from the reported JSON.
            for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                Object entryValue = entry.getValue();
                if (entryValue instanceof String) {
                    newObject.addProperty(entry.getKey(), (String) entryValue);
                } else if (entryValue instanceof Character) {
                    newObject.addProperty(entry.getKey(), (Character) entryValue);
                } else if (entryValue instanceof Boolean) {
                    newObject.addProperty(entry.getKey(), (Boolean) entryValue);
                } else if (entryValue instanceof Number) {
                    newObject.addProperty(entry.getKey(), (Number) entryValue);
                }
            }
            newObject.addProperty("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(reportManager.context));
            reportDeeplink.setData(newObject);
            reportManager.report(reportDeeplink);
        }

        // When af_status is absent this stays empty, and an empty value counts as non-organic
        // below.
        String attributionStatus = "";
        if (conversionData.containsKey("af_status")) {
            attributionStatus = (String) conversionData.get("af_status");
            if ("Organic".equalsIgnoreCase(attributionStatus)) {
                Preferences.putString("key.appsflyer.status", attributionStatus);
            }
        }

        // Non-organic installs store the media source instead of the status
        if (!"Organic".equalsIgnoreCase(attributionStatus) && conversionData.containsKey("media_source")) {
            // Example: af_status "Non-organic" with media_source "some_network" stores
            // "some_network", while an organic install keeps the "Organic" value written above.
            String mediaSource =  (String)conversionData.get("media_source");
            Preferences.putString("key.appsflyer.status", mediaSource);
        }

        // The config fetch runs after the attribution value is saved, whether or not a report was
        // sent in this call.
        if (UserRegisterManager.getInstance().isConfigured()) {
            ServerConfigLoader.getInstance().fetchConfig();
        }
    }

    @Override
    public void onConversionDataFail(String error) {

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        Objects.toString(attributionData);
    }

    @Override
    public void onAttributionFailure(String error) {

    }
}
