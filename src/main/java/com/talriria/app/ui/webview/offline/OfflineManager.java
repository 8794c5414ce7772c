/*
 * Coordinates offline caching for web pages: one shared instance builds a config manager, a store,
 * a fetcher and an update manager, and hands each HTML or resource request to a short-lived
 * fetcher object built over those shared parts. HTML reads try the cache first and go to the
 * network only when no fetch for the same host is in progress, tracked in a synchronized set of
 * hosts that is cleared when a fetch ends. Freeing the cache waits until configs have loaded; an
 * earlier request is remembered and replayed from the config-changed callback, then runs on the IO
 * scheduler.
 */
package com.talriria.app.ui.webview.offline;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import internal.Schedulers;

import operators.Observable;

import util.DomainParser;

import schedulers.IoScheduler;

import schedulers.MainScheduler;

public class OfflineManager {

  private final static String TAG = "OfflineManager";

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits below 2^31, so it does not
   * overflow before widening to long.
   */
  private final static long CONFIG_EXPIRED = 24 * 60 * 60 * 1000;

  /**
   * getInstance creates this lazily if it is unset, while initialize replaces it unconditionally,
   * discarding any earlier instance.
   */
  private static OfflineManager sInstance;

  private Context mContext;
  private OfflineConfigManager mConfigManager;
  private OfflineStore mOfflineStore;
  private OfflineFetcher mOfflineFetcher;
  private OfflineUpdateManager mUpdateManager;

  /**
   * Set only by the config callback; until then startFreeCache defers instead of freeing.
   */
  private boolean mConfigsLoaded;
  private boolean mNeedFreeCache;

  /**
   * Holds hosts rather than full URLs, so two pages on the same host share one in-flight slot.
   */
  private Set<String> mFetchingHtmls = Collections.synchronizedSet(new HashSet<>());

  private OfflineManager(Context context) {
    mContext = context;
    mConfigManager = new OfflineConfigManager(context);
    mOfflineStore = new OfflineStore(mContext, mConfigManager);
    mOfflineFetcher = new OfflineFetcher(mOfflineStore);
    // The flag must be set before the deferred free is replayed, because startFreeCache would
    // otherwise defer again.
    mConfigManager.setCallack(new OfflineConfigManager.Callback() {
      @Override
      public void onConfigsChanged() {
        mConfigsLoaded = true;

        if (mNeedFreeCache) {
          startFreeCache();
        }
      }
    });
    // Only an Application context is passed on; any other context gives the update manager null.
    mUpdateManager = new OfflineUpdateManager(context instanceof Application ? (Application) context : null, this, mConfigManager);
  }

  private void addFetchingHtml(String url) {
    if (url == null) {
      return;
    }

    String host = DomainParser.parseDomain(url);
    mFetchingHtmls.add(host);
  }

  public static OfflineManager getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new OfflineManager(context);
    }
    return sInstance;
  }

  public static void initialize(Application context) {
    sInstance = new OfflineManager(context);
  }

  public static boolean isConfigFresh(OfflineConfig config) {
    if (config == null) {
      return false;
    }

    OfflineConfig.AssetConfig htmlConfig = config.getHtml();
    if (htmlConfig == null) {
      return false;
    }

    // Example: updated 23 hours ago gives 82,800,000 < 86,400,000, so the config is fresh; 25
    // hours ago it is not.
    return System.currentTimeMillis() - htmlConfig.getUpdateTime() < CONFIG_EXPIRED;
  }

  private boolean isHtmlFetching(String url) {
    if (url == null) {
      return false;
    }

    String host = DomainParser.parseDomain(url);
    return mFetchingHtmls.contains(host);
  }

  public void clearCache() {
    mOfflineStore.clearCache();
  }

  public Map<String, List<String>> findCacheHeaders(final String url) {
    return mOfflineStore.findCacheHeaders(url);
  }

  public InputStream getResourceInputStreamFromCache(String html, String url) {
    OfflineResourceStreamFetcher fetcher = new OfflineResourceStreamFetcher(mContext, mConfigManager,
        mOfflineFetcher, mOfflineStore);
    return fetcher.getResourceInputStreamFromCache(html, url);
  }

  public boolean hasHtmlCache(String url) {
    File data = mOfflineStore.findHtmlCache(url);
    return data != null;
  }

  public boolean hasResourceCache(String url) {
    File data = mOfflineStore.findResourceCache(url);
    return data != null;
  }

  /**
   * Unlike isConfigFresh, config must be non-null here; a missing HTML config or URL counts as
   * expired.
   */
  public boolean isConfigExpired(OfflineConfig config) {
    OfflineConfig.AssetConfig htmlConfig = config.getHtml();
    return htmlConfig == null || htmlConfig.getUrl() == null ||
        mOfflineStore.isCacheExpired(htmlConfig.getUrl());
  }

  /**
   * True only when every resource is marked offlined and the config is either fresh by time or its
   * HTML cache has not expired in the store.
   */
  public boolean isHtmlPrefetched(final String host) {
    OfflineConfig config = mConfigManager.getConfig(host);
    if (config == null) {
      return false;
    }

    if (!config.isAllResourceOfflined()) {
      return false;
    }

    // A fresh config short-circuits the store lookup in isConfigExpired.
    if (isConfigFresh(config)) {
      return true;
    }

    return !isConfigExpired(config);
  }

  public void prefetchHtml(final String url, OfflinePageFetcher.OfflineHtmlCallback offlineHtmlCallback) {
    prefetchHtml(url, null, offlineHtmlCallback);
  }

  public byte[] readHtmlFromCacheOrNetwork(String url, Map<String, String> headers) {
    OfflineResourceFetcher fetcher = new OfflineResourceFetcher(mContext, mConfigManager,
        mOfflineFetcher, mOfflineStore);
    byte[] data = fetcher.readHtmlFromCache(url);
    if (data != null) {
      return data;
    }

    // Avoid repeated fetching the same url.
    if (url != null && !mFetchingHtmls.add(DomainParser.parseDomain(url))) {
      return null;
    }

    data = fetcher.readHtmlFromNetwork(url, headers);
    // Releases the host so later calls for it can reach the network again.
    removeFetchingHtml(url);
    return data;
  }

  public InputStream readHtmlInputStreamFromCacheOrNetwork(String url, Map<String, String> headers, boolean optimize) {
    OfflineResourceStreamFetcher fetcher = new OfflineResourceStreamFetcher(mContext, mConfigManager,
        mOfflineFetcher, mOfflineStore);
    InputStream data = fetcher.getHtmlInputStreamFromCache(url);
    if (data != null) {
      return data;
    }

    // Avoid repeated fetching the same url.
    if (url != null && !mFetchingHtmls.add(DomainParser.parseDomain(url))) {
      return null;
    }

    data = fetcher.getHtmlInputStreamFromNetwork(url, headers, optimize);
    // Releases the host so later calls for it can reach the network again.
    removeFetchingHtml(url);
    return data;
  }

  public byte[] readResourceFromCache(String html, String url) {
    OfflineResourceFetcher fetcher = new OfflineResourceFetcher(mContext, mConfigManager,
        mOfflineFetcher, mOfflineStore);
    return fetcher.readResourceFromCache(html, url);
  }

  private void removeFetchingHtml(String url) {
    if (url == null) {
      return;
    }

    String host = DomainParser.parseDomain(url);
    mFetchingHtmls.remove(host);
  }

  /**
   * Called before configs load, this only records the request; the config callback runs it later.
   */
  public void startFreeCache() {
    if (!mConfigsLoaded) {
      mNeedFreeCache = true;
      return;
    }

    mNeedFreeCache = false;

    // The empty handlers mean any error from freeCache is dropped and completion triggers nothing.
    new Observable<Void>(emitter -> {
      mOfflineStore.freeCache();
      emitter.onComplete();
    }).subscribeOn(IoScheduler.IO).observeOn(MainScheduler.get())
        .subscribe(v -> {
        }, e -> {
        }, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
  }

  /**
   * Error handler of the background cache tasks: the error is ignored.
   */
  public static void acceptError(Throwable e) {
  }

  /**
   * Value handler of the background cache tasks: they emit no value to act on.
   */
  public static void acceptVoid(Void v) {
  }

  /** Source body of startFreeCache: frees the cache, then completes. */
  public static void onSubscribe(OfflineManager manager, reactive.ContentEmitter emitter) {
    manager.mOfflineStore.freeCache();
    emitter.onComplete();
  }

  public void startUpdate() {
    mUpdateManager.startUpdate();
  }

  public void prefetchHtml(final String url, String[] extraUrls, OfflinePageFetcher.OfflineHtmlCallback offlineHtmlCallback) {
    // A fetch already running for this host fails the new request at once through the caller's
    // callback.
    if (isHtmlFetching(url)) {
      if (offlineHtmlCallback != null) {
        offlineHtmlCallback.onFailed(url);
      }
      return;
    }

    addFetchingHtml(url);

    OfflinePageFetcher fetcher = new OfflinePageFetcher.OfflinePageFetcherBuilder(mContext, mConfigManager, mOfflineFetcher, mOfflineStore)
        .setOfflineHtmlCallback(new OfflinePageFetcher.OfflineHtmlCallback() {
          @Override
          public void onFailed(String url) {
            // Both outcomes release the host before notifying the caller, so the caller can retry
            // from inside its callback.
            removeFetchingHtml(url);

            if (offlineHtmlCallback != null) {
              offlineHtmlCallback.onFailed(url);
            }
          }

          @Override
          public void onSuccess(String originalUrl, String url) {
            // Releases by originalUrl, the URL that was added, since the reported url may be a
            // different one.
            removeFetchingHtml(originalUrl);

            if (offlineHtmlCallback != null) {
              offlineHtmlCallback.onSuccess(originalUrl, url);
            }
          }
        }).build();
    fetcher.offlinePage(url, extraUrls);
  }
}
