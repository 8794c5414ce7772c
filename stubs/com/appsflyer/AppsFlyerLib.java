// Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is tracked or sent. A conversion listener
// is told there is no conversion data and a deep link listener that no deep link was found, both
// on the main thread, until a run gives the stand-in an install's conversion data or deferred deep
// link (giveConversionData, giveDeepLink), which it then hands to the listener subscribed for it.
// The AppsFlyer id is made at start from the clock and a random number, as the SDK's are; in-app
// events are kept in the order logged.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String appsFlyerUid;
    private final List<String> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void start(Context context, String devKey) {
        if (appsFlyerUid == null) {
            appsFlyerUid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
    }

    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        if (listener == null) {
            return;
        }
        conversionListener = listener;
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
        deepLinkListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeepLinking(new DeepLinkResult(null, DeepLinkResult.Status.NOT_FOUND));
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (loggedEvents) {
            loggedEvents.add(eventValues == null ? eventName : eventName + eventValues);
        }
    }

    /** The in-app events logged in this process, in order, as the SDK queues them to send. */
    public List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    /** An install's conversion data, as the SDK reports it to the listener registered for it. */
    public void giveConversionData(final Map<String, Object> conversionData) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConversionDataSuccess(conversionData);
            }
        });
    }

    /** An install's deferred deep link value, as the SDK hands it to the subscribed listener. */
    public void giveDeepLink(final String deepLinkValue) {
        final DeepLinkListener listener = deepLinkListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeepLinking(new DeepLinkResult(new DeepLink(deepLinkValue), DeepLinkResult.Status.FOUND));
            }
        });
    }
}
