// Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is tracked or sent. A conversion listener
// is told there is no conversion data and a deep link listener that no deep link was found, both
// on the main thread; there is no AppsFlyer id.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void start(Context context, String devKey) {
    }

    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConversionDataFail("AppsFlyer is not available");
            }
        });
    }

    public void subscribeForDeepLink(final DeepLinkListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeepLinking(new DeepLinkResult(null, DeepLinkResult.Status.NOT_FOUND));
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public String getAppsFlyerUID(Context context) {
        return null;
    }
}
