/*
 * Starts a one-time prefetch of offline ad HTML when every activity of the app's main process has
 * stopped, and allows it at most once per interval. The constructor registers the lifecycle
 * callbacks only in the main process. The callbacks count started activities. When that count
 * falls to zero and the interval has passed, they start loadRemoteFiles. That method picks configs
 * whose HTML is stale and not cached, and loadNext then downloads them one at a time. The loading
 * flag and lastLoadTime are shared by these steps and keep runs from overlapping.
 */
package ad.core;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Prefetches offline ad HTML once all activities of the main process are stopped,
 * at most once per {@link #MIN_LOAD_INTERVAL}.
 */
public class ForegroundAdLoader {

  /**
   * 1000 * 60 * 120 = 7,200,000 ms, which is two hours; the product fits in an int before it is
   * widened to long.
   */
  private static final long MIN_LOAD_INTERVAL = 1000 * 60 * 120;

  public WebCacheManager cacheConfig;
  public OfflineCacheManager adRepository;
  public Context appContext;
  /**
   * Set at the start of a prefetch run and cleared only when loadNext finds no configs left, so a
   * second trigger during a run returns at once.
   */
  public boolean loading = false;
  /**
   * Epoch millis of the last triggered run; starting at 0 means the first time all activities
   * stop, now minus 0 is larger than the interval and a run starts.
   */
  public long lastLoadTime;

  public ForegroundAdLoader(Application app, WebCacheManager cacheConfig,
      OfflineCacheManager adRepository) {
    if (app != null) {
      this.appContext = app.getApplicationContext();
      // Only the main process has a name equal to the package name; TextUtils.equals returns false
      // for a null name, so callbacks stay unregistered if the name can't be read.
      if (TextUtils.equals(getCurrentProcessName(), appContext.getPackageName())) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
      }
    }
    this.cacheConfig = cacheConfig;
    this.adRepository = adRepository;
    this.lastLoadTime = 0L;
  }

  private String getCurrentProcessName() {
    // Application.getProcessName exists only from API level 28; an empty or null result falls
    // through to the /proc read.
    if (Build.VERSION.SDK_INT >= 28) {
      String procName = Application.getProcessName();
      if (procName != null && procName.length() > 0) {
        return procName;
      }
    }
    try {
      // /proc/<pid>/cmdline holds the process command line, whose first argument is the process
      // name.
      File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
      BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
      // The name in cmdline ends in NUL characters, and trim removes them because it strips every
      // char up to U+0020; a null readLine throws here and is caught below.
      String procName = mBufferedReader.readLine().trim();
      mBufferedReader.close();
      return procName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached after any read failure, which makes the main-process check in the constructor fail.
    return null;
  }

  public Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {

        // Started minus stopped activities, so zero means nothing in this process is visible.
        public int startedCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
          startedCount++;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
          startedCount--;
          boolean foreground = startedCount > 0;
          // Example: lastLoadTime 1,000,000 and now 8,300,000 gives 7,300,000 > 7,200,000, so a
          // run starts; at now 8,000,000 it would not.
          if (!foreground && System.currentTimeMillis() - lastLoadTime > MIN_LOAD_INTERVAL) {
            lastLoadTime = System.currentTimeMillis();
            loadRemoteFiles();
          }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
      };

  /**
   * synchronized together with the loading check keeps two runs from starting at once.
   */
  private synchronized void loadRemoteFiles() {
    if (loading) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(appContext)) {
      return;
    }
    loading = true;
    final long now = System.currentTimeMillis();
    if (lastLoadTime == 0L) {
      lastLoadTime = now;
    }
    Iterator<OfflineConfig> configIterator = adRepository.getAllConfigs().iterator();
    LinkedList<File> htmlFiles = new LinkedList<>();
    // Maps each cached HTML path to its config's HTML URL; that URL later serves as the key passed
    // to getConfig.
    HashMap<String, String> filePathToUrlMap = new HashMap<>();
    for (OfflineConfig item; configIterator.hasNext(); ) {
      item = configIterator.next();
      String cachePath = item.getHtml() != null ? item.getHtml().getPath() : null;
      // Configs with no cached HTML file are left out of the prefetch.
      if (cachePath != null) {
        htmlFiles.add(new File(cachePath));
        filePathToUrlMap.put(cachePath, item.getHtmlUrl());
      }
    }
    // Files are ordered with CacheFiles.LastModifiedComparator. That order decides which configs
    // fall within the first preCacheNum entries.
    Collections.sort(htmlFiles, new CacheFiles.LastModifiedComparator());
    ArrayList<OfflineConfig> cacheConfigList = new ArrayList<>();
    for (File file : htmlFiles) {
      // Looked up by absolute path; a config removed from the repository meanwhile gives null and
      // is dropped.
      String configId = filePathToUrlMap.get(file.getAbsolutePath());
      OfflineConfig config = adRepository.getConfig(configId);
      //check again
      if (config != null) {
        cacheConfigList.add(config);
      }
    }
    for (Iterator<OfflineConfig> iterator = cacheConfigList.iterator(); iterator.hasNext(); ) {
      OfflineConfig config = iterator.next();
      // Invalid configs are skipped but not removed, so they stay in the list.
      if (!config.isValid()) {
        continue;
      }
      // HTML updated within the last 3,600,000 ms, one hour, is treated as fresh and not fetched
      // again.
      boolean htmlUpdated =
          config.getHtml() != null && System.currentTimeMillis() - config.getHtml()
              .getUpdateTime() < 60 * 60 * 1000L;
      if (htmlUpdated) {
        iterator.remove();
      } else {
        //判断缓存
        boolean hasCache = config.getHtml() != null && config.getHtml().getUrl() != null
            && !cacheConfig.networkEngine.isExpired(config.getHtml().getUrl());
        // A cached entry whose URL the network engine does not report as expired also needs no
        // download.
        if (hasCache) {
          iterator.remove();
        }
      }
    }
    int preCacheNum = 0;
    // The list is capped to preCacheNum entries; with preCacheNum at 0 the sublist is empty, so
    // loadNext clears loading at once.
    preCacheNum = Math.min(cacheConfigList.size(), preCacheNum);
    // subList is a view of cacheConfigList, so its order is the file order set by the sort.
    List<OfflineConfig> realCacheList = cacheConfigList.subList(0, preCacheNum);
    loadNext(realCacheList.iterator());
  }

  /**
   * Downloads one config at a time; each completion or error calls back into loadNext with the
   * same iterator, forming a sequential chain.
   */
  public final void loadNext(final Iterator<OfflineConfig> iterator) {
    if (!iterator.hasNext()) {
      // The end of the chain is the only point where loading is cleared, and it may run on the
      // download callback's thread.
      loading = false;
      return;
    }

    final OfflineConfig config = iterator.next();
    cacheConfig.download(config.getHtmlUrl(), new LoadCallback(this, iterator, config) {
      @Override
      public void onComplete(String url, String downloadFilePath) {
        loadNext(iterator);
      }

      @Override
      public void onError(String errorMsg) {
        // A failed download does not stop the run; loading moves on to the next config.
        ForegroundAdLoader.resumeLoading(ForegroundAdLoader.this, iterator);
      }
    });
  }

  // Continues with the remaining configs of the given loader.
  public static void resumeLoading(ForegroundAdLoader loader, Iterator<OfflineConfig> iterator) {
    loader.loadNext(iterator);
  }

  /**
   * Listener of one prefetch download: task is the config being downloaded, and loading goes on
   * with the remaining configs of iterator.
   */
  public static class LoadCallback implements DownloadTask.DownloadListener2 {
    public final ForegroundAdLoader outer;
    public final Iterator<OfflineConfig> iterator;
    public final OfflineConfig task;

    public LoadCallback(ForegroundAdLoader outer, Iterator<OfflineConfig> iterator,
        OfflineConfig task) {
      this.outer = outer;
      this.iterator = iterator;
      this.task = task;
    }
  }
}
