/*
 * Keeps offline-cached HTML pages current by prefetching them again from the network. The
 * constructor hooks activity lifecycle callbacks in the app's main process only, so that the
 * public startUpdate runs when the last started activity stops, at most once per two hours.
 * startUpdate gathers every config that has an HTML path, orders them through their files, drops
 * those that need no refresh and prefetches at most eight, one after another. The mUpdating flag
 * spans a whole run: set before the first prefetch and cleared only when the chain of callbacks
 * runs out.
 */
package com.talriria.app.ui.webview.offline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ad.support.NetworkUtils;

public class OfflineUpdateManager {

    /**
     * One hour in milliseconds (3,600,000); a page whose HTML was updated more recently than this
     * is skipped.
     */
    private final static long CONFIG_UPDATE_EXPIRED = 60 * 60 * 1000;

    /**
     * Two hours in milliseconds (7,200,000); the shortest gap between two background-triggered
     * runs.
     */
    private final static long MIN_BACKGROUND_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;

    private Context mContext;
    private OfflineManager mOfflineManager;
    private OfflineConfigManager mConfigManager;

    private final static String TAG = "OfflineUpdateManager";

    /**
     * True from the start of a run until its last prefetch callback; a second startUpdate during
     * that time returns at once.
     */
    private boolean mUpdating = false;
    private long beginUpdateTs = 0;
    /**
     * Zero until the first run; startUpdate then seeds it, so a run started in the foreground also
     * holds off the first background run for two hours.
     */
    private long lastBackgroundUpdateTs = 0;
    /**
     * Caps the pages prefetched per run; any further candidates wait for a later run.
     */
    private final static int MAX_UPDATE_COUNT = 8;

    private Application.ActivityLifecycleCallbacks activityLife = new Application.
            ActivityLifecycleCallbacks() {

        // Count of activities started but not yet stopped; it reaches zero when the app has no
        // visible activity.
        private int startedActivities = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

            startedActivities--;
            if (startedActivities <= 0) {
                // app went to background: refresh offline pages at most once per interval
                final long lastUpdateInterval = System.currentTimeMillis() - lastBackgroundUpdateTs;
                if (lastUpdateInterval > MIN_BACKGROUND_UPDATE_INTERVAL) {
                    lastBackgroundUpdateTs = System.currentTimeMillis();
                    startUpdate();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The callbacks are registered only when the current process name equals the package name, so
     * other processes of the app never trigger updates. The name comes from
     * Application.getProcessName on API 28 and up, else from /proc/<pid>/cmdline. A null ctx
     * leaves mContext null and registers nothing.
     */
    public OfflineUpdateManager(Application ctx, OfflineManager offlineManager, OfflineConfigManager configManager) {
        // enable listen activity life for common app
        if (ctx != null) {
            mContext = ctx;
            String processName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (processName == null || processName.length() <= 0) {
                BufferedReader reader;
                FileReader f_reader;
                try {
                    File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                    f_reader = new FileReader(file);
                    reader = new BufferedReader(f_reader);
                    // cmdline is NUL-padded; trim drops those trailing NULs, since it strips every
                    // char up to and including the space.
                    processName = reader.readLine().trim();

                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // With a null name the equality check below fails, so a read error means no
                    // lifecycle registration.
                    processName = null;
                }
            }
            if (TextUtils.equals(processName, ctx.getPackageName())) {
                ctx.registerActivityLifecycleCallbacks(activityLife);
            }
        }

        mOfflineManager = offlineManager;
        mConfigManager = configManager;
    }

    /**
     * Fresh means the HTML was updated within the last hour; e.g. updated 50 minutes ago gives
     * true, 61 minutes gives false. A null config or null HTML counts as not fresh.
     */
    private static boolean isConfigUpdateFresh(OfflineConfig config) {

        if (config == null) {
            return false;
        }

        OfflineConfig.AssetConfig html = config.getHtml();
        if (html == null) {
            return false;
        }

        long updateInterval = System.currentTimeMillis() - html.getUpdateTime();
        return updateInterval < CONFIG_UPDATE_EXPIRED;
    }

    private void setUpdating(boolean updating) {
        mUpdating = updating;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    synchronized public void startUpdate() {
        if (isUpdating()) {
            return;
        }

        // Without a network nothing is marked as updating, so a later call can try again.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }

        setUpdating(true);

        beginUpdateTs = System.currentTimeMillis();

        if (lastBackgroundUpdateTs == 0) {
            lastBackgroundUpdateTs = beginUpdateTs;
        }

        // 得到所有配置，并按更新过期时间排序，从最老的开始更新
        Collection<OfflineConfig> offlineConfigs = mConfigManager.getAllConfigs();

        // The files are sorted here, and the path-to-URL map turns each sorted file back into its
        // config.
        LinkedList<File> geoFileList = new LinkedList<>();
        Map<String, String> fileUrlMap = new HashMap<>();

        for (OfflineConfig c : offlineConfigs) {

            String filePath = null;
            if (c.getHtml() != null) {
                filePath = c.getHtml().getPath();
            }

            if (filePath != null) {
                File file = new File(filePath);
                geoFileList.add(file);

                fileUrlMap.put(filePath, c.getHtmlUrl());
            }
        }

        // The order comes from the OfflineDiskStore.FileLastModifSort comparator and decides which
        // pages come first, so it also decides which ones survive the cap of eight.
        Collections.sort(geoFileList, new OfflineDiskStore.FileLastModifSort());

        ArrayList<OfflineConfig> configToUseSort =  new ArrayList<>();
        Iterator<File> fileIt = geoFileList.iterator();
        while (fileIt.hasNext()) {
            File f = fileIt.next();

            String configIdSorted = fileUrlMap.get(f.getAbsolutePath());
            // The HTML URL serves as the config key; a file whose absolute path misses the map, or
            // whose URL yields no config, is left out of the run.
            OfflineConfig configSorted = mConfigManager.getConfig(configIdSorted);
            if (configSorted != null) {
                configToUseSort.add(configSorted);
            }
        }

        for (OfflineConfig offlineConfig : configToUseSort) {
            offlineConfig.toString();
        }

        // A config is kept if its resources are not all offlined yet (continue keeps it), or if it
        // is fully offlined, not fresh and reported expired by the offline manager. So a complete
        // page updated two hours ago but not expired is removed.
        Iterator<OfflineConfig> it = configToUseSort.iterator();
        while (it.hasNext()) {
            OfflineConfig config = it.next();

            if (!config.isAllResourceOfflined()) {
                config.getHtmlUrl();
                continue;
            } else if (isConfigUpdateFresh(config)) {
                config.getHtmlUrl();
                long updateInteral = (System.currentTimeMillis() - config.getHtml().getUpdateTime()) / 1000;
                it.remove();
            } else if (!mOfflineManager.isConfigExpired(config)) {
                config.getHtmlUrl();
                it.remove();
            }
        }

        configToUseSort.size();
        // E.g. 12 candidates left gives updateCount 8, so only the first eight in sorted order are
        // prefetched.
        int updateCount = Math.min(configToUseSort.size(), MAX_UPDATE_COUNT);
        List<OfflineConfig> updateConfigs = configToUseSort.subList(0, updateCount);
        startUpdate(updateConfigs.iterator());
    }


    /**
     * Prefetches one config and calls itself again from the callback, so the requests run one at a
     * time. Success and failure both move on to the next config. An exhausted iterator, including
     * an empty list, ends the run by clearing the updating flag.
     */
    private void startUpdate(final Iterator<OfflineConfig> iterator) {
        if (!iterator.hasNext()) {
            long endTimestamp = System.currentTimeMillis();
            setUpdating(false);
            return;
        }

        final OfflineConfig config = iterator.next();
        final long beginTime = System.currentTimeMillis();

        mOfflineManager.prefetchHtml(config.getHtmlUrl(), new OfflinePageFetcher.OfflineHtmlCallback() {
            @Override
            public void onSuccess(String url, String content) {
                config.getHtmlUrl();
                long duration = System.currentTimeMillis() - beginTime;
                startUpdate(iterator);
            }

            @Override
            public void onFailed(String url) {
                config.getHtmlUrl();
                long duration = System.currentTimeMillis() - beginTime;
                startUpdate(iterator);
            }

        });

    }
}
