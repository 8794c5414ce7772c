/*
 * Keeps the server configuration current: the constructor seeds serverConfig from a cache, and
 * fetchConfig posts the device manufacturer and model to the config endpoint. Fetches run from
 * refreshRunnable on a main-looper Handler and share retryCount with scheduleRefresh. A successful
 * reply caches the new config, reports the uac level and rearms the regular refresh; onComplete
 * and onError step through retryDelays first.
 */
package app.fenreria.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.talriria.app.MyApplication;
import com.talriria.app.eventmanager.eventbus.ServerConfigEvent;
import com.talriria.app.service.PinPushService;
import com.talriria.app.net.bean.ServerConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.RequestParams;
import app.callback.ResultCallback;
import app.config.GsonResponseParser;
import http.HttpClient;
import app.startup.ContentCacheStore;

public class ServerConfigLoader {
    public static ServerConfigLoader instance;
    /**
     * Millisecond waits before the first, second and third retry; retryCount indexes into this
     * array and is reset by scheduleRefresh.
     */
    public int[] retryDelays = new int[]{3 * 1000, 15 * 1000, 60 * 1000};
    public int retryCount = 0;

    public ServerConfigLoader() {
        // The cached copy gives readers a config before the first fetch returns.
        if (serverConfig == null) {
            ServerConfig sc = (ServerConfig) ContentCacheStore.get(MyApplication.getInstance(),
                    "object.SERVER_config", ServerConfig.class);
            serverConfig = sc;
        }

        handler = new Handler(Looper.getMainLooper());

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        };
    }

    public static ServerConfigLoader getInstance() {
        if (instance == null) {
            instance = new ServerConfigLoader();
        }

        return instance;
    }

    public ServerConfig serverConfig = null;

    /**
     * Waits refreshFreq milliseconds but never less than 30000, so a refreshFreq of 10000 gives
     * 30000 and 120000 gives 120000; with no config the wait is 30000.
     */
    public final void scheduleRefresh() {
        long delay = 30000L;
        if (serverConfig != null && serverConfig.getConfig() != null) {
            long refresh = serverConfig.getConfig().getRefreshFreq();
            delay = refresh < 30000L ?
                    30000L : refresh;
        }

        // Dropping any pending run first keeps a single refresh queued, and the retry budget
        // restarts.
        handler.removeCallbacks(refreshRunnable);
        retryCount = 0;
        handler.postDelayed(refreshRunnable, delay);
    }

    public Handler handler;
    public Runnable refreshRunnable;

    public void fetchConfig() {
        // In the background nothing is requested; the loop only rearms so polling resumes later.
        if (!MyApplication.getInstance().isForground()) { //后台不拉取
            scheduleRefresh();
            return;
        }

        ResultCallback<ServerConfig> callback = new ResultCallback<ServerConfig>() {

            @Override
            public void onComplete() {
                // Each call takes the next delay: 3 s, then 15 s, then 60 s; the fourth goes back
                // to the regular scheduleRefresh interval.
                if (retryCount < retryDelays.length) {
                    handler.postDelayed(refreshRunnable, retryDelays[retryCount++]);
                } else {
                    scheduleRefresh();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (retryCount < retryDelays.length) {
                    handler.postDelayed(refreshRunnable, retryDelays[retryCount++]);
                } else {
                    scheduleRefresh();
                }
            }

            @Override
            public void onSuccess(ServerConfig sc) {
                serverConfig = sc;
                // Stored under the same key the constructor reads, so the next launch starts from
                // this config.
                ContentCacheStore.put(MyApplication.getInstance(), "object.SERVER_config", sc);

                uf5a.u52a.Ԩ().ԭ(new ServerConfigEvent());
                // A pinPush value of 1 starts the pin push service with the SHOW action.
                if (sc.getPinPush() == 1) {
                    MyApplication.getInstance().startService(PinPushService.newIntent(MyApplication.getInstance(), PinPushService.ServiceAction.SHOW));
                }

                reportUac(sc.uac);

                scheduleRefresh();
            }
        };
        String fixedUrl = android.support.v4.media.u52a.ԫ("config", new StringBuilder(), "/v1/config/init");
        RequestParams params = new RequestParams(fixedUrl);
        params.params.put("manufacturer", Build.MANUFACTURER);
        params.params.put("device_model", Build.MODEL);
        HttpClient.post(params.url, params.toJson().toString(),
                new GsonResponseParser<>(ServerConfig.class, new String[]{"data"}), callback);
    }

    /**
     * Logs analytics events at most once per day, for a nonzero uac level up to 0.5; higher levels
     * log nothing.
     */
    private void reportUac(ServerConfig.Uac uac) {
        if (uac != null && uac.level != 0) {
            if (uac.level > 0.5f) {
                return;
            }

            // Whole days since the epoch in UTC, the once-per-day key stored under report.uac.day.
            long now = System.currentTimeMillis() / 86400000L;
            long markDay = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getLong("report.uac.day", 0);
            if (markDay != now) {
                // Thresholds add up: a level of 0.15 logs this event plus Top50, Top40, Top30 and
                // Top20, but not Top10 or Top5.
                FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("Ad_Impression_Revenue", null);
                if (uac.level <= 0.5f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top50Percent", null);
                }
                if (uac.level <= 0.4f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top40Percent", null);
                }

                if (uac.level <= 0.3f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top30Percent", null);
                }

                if (uac.level <= 0.2f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top20Percent", null);
                }

                if (uac.level <= 0.1f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top10Percent", null);
                }

                if (uac.level <= 0.05f) {
                    FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("AdLTV_OneDay_Top5Percent", null);
                }

                // Saved only after logging, so a later call on the same day skips every event.
                PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit().putLong("report.uac.day", now).apply();
            }
        }
    }

}
