/*
 * Downloads an HTML page plus the files its img, link, script and style tags reference, so the
 * page can be shown offline, and records each saved file in an OfflineConfig. offlinePage resets
 * the per-page state and builds an Rx chain on one cached thread pool. offlineHtml fetches the
 * page, getHtmlResources extracts absolute resource URLs, and offlineResource runs for every URL
 * in parallel. Results arrive on the Android main thread; on completion the config is saved and
 * the callback reports success. mOfflineConfig and mHtmlFromCache are created per call in
 * offlinePage and shared by all of that call's worker tasks, so every helper needs offlinePage to
 * have run first.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;
import android.support.v4.media.u528_2;
import android.text.TextUtils;

import com.talriria.app.ui.webview.offline.OfflineConfig.AssetConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import domain.DomainParser;
import executors.ExecutorScheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import functionutil.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observables.ObservableCreate;
import reactive.ContentEmitter;
import reactive.ContentSource;
import reactive.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import schedulers.IoScheduler;

public class OfflinePageFetcher {
    private static final String TAG = "OfflinePageFetcher";
    private Context mContext;
    private String mHtmlUrl;
    /**
     * Set to true when offlineHtml returns a page read from disk; offlineResource then returns any
     * cached resource file before it looks at expiry.
     */
    private boolean mHtmlFromCache = false;
    /**
     * Created anew by each offlinePage call and filled from worker threads: the html entry by
     * offlineHtml or useHtmlFromCache, resource entries by offlineResource. It is persisted only
     * in the completion handler.
     */
    private OfflineConfig mOfflineConfig;
    private OfflineHtmlCallback mOfflineHtmlCallback;
    private OfflineConfigManager mConfigManager;
    private OfflineFetcher mOfflineFetcher;
    private OfflineStore mOfflineStore;
    /**
     * Backs both the subscribeOn and observeOn schedulers, so the HTML fetch and each resource
     * download run on threads of this cached pool, which adds threads on demand.
     */
    private ExecutorService downloadService;

    /**
     * Wraps a fetcher built at construction time; build returns that same instance, so repeated
     * build calls share one object.
     */
    public static class OfflinePageFetcherBuilder{
        private OfflinePageFetcher mFetcher;

        public OfflinePageFetcherBuilder(Context context, OfflineConfigManager configManager, OfflineFetcher offlineFetcher, OfflineStore offlineStore) {
            mFetcher = new OfflinePageFetcher(context, configManager, offlineFetcher, offlineStore);
        }

        public OfflinePageFetcherBuilder setOfflineHtmlCallback(OfflineHtmlCallback offlineHtmlCallback){
            mFetcher.mOfflineHtmlCallback = offlineHtmlCallback;
            return this;
        }

        public OfflinePageFetcher build(){
            return mFetcher;
        }
    }

    public OfflinePageFetcher(Context context, OfflineConfigManager configManager, OfflineFetcher offlineFetcher, OfflineStore offlineStore) {
        mContext = context;
        mConfigManager = configManager;
        mOfflineFetcher = offlineFetcher;
        mOfflineStore = offlineStore;

        downloadService = Executors.newCachedThreadPool();
    }

    /**
     * Resolves a resource reference against the page URL by prefix: protocol-relative,
     * root-relative, or relative to the page's directory. Anything starting with "http" is
     * returned unchanged, as is the input when no base part can be found.
     */
    private static String absoluteUrl(String baseUrl, String url) {
        if (url.startsWith("//")) {
            int colon = baseUrl.indexOf(':');
            if (colon > 0) {
                url = baseUrl.substring(0, colon + 1) + url;
            }
        } else if (url.startsWith("/")) {
            String domain = getDomain(baseUrl);
            if (domain != null) {
                url = u528_2.Ԯ(domain, url);
            }

        } else if (!url.startsWith("http")) {
            int lastSlash = baseUrl.lastIndexOf("/");
            int schemeEnd = baseUrl.indexOf("://");

            if (schemeEnd >= 0 && lastSlash <= schemeEnd + 2) {
                String domain = getDomain(baseUrl);
                if (domain != null) {
                    url = domain + "/" + url;
                }
            } else if (lastSlash > 0 && lastSlash <= baseUrl.length()) {
                String domain = baseUrl.substring(0, lastSlash + 1);
                url = u528_2.Ԯ(domain, url);

            }
        }

        return url;
    }

    private static String getDomain(String url) {
        Set<String> entries = DomainParser.ENTRIES;
        String result = null;
        try {
            URL domainUrl = new URL(url);
            String host = domainUrl.getHost();
            if (host != null) {
                int start = url.indexOf(host);
                int end = url.indexOf("/", start + host.length());
                if (end >= 0 && end <= url.length()) {
                    result = url.substring(0, end);
                } else if (end < 0) {
                    // No path follows the host, so the prefix is rebuilt from protocol and
                    // authority, which keeps the port.
                    result = domainUrl.getProtocol() + "://" + domainUrl.getAuthority();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Merges absolute URLs from img src, link href, script src and style src, skipping any tag
     * name listed in excludeReses; null or empty excludes skip nothing. The HashSet drops
     * duplicates across tags and does not keep document order. OfflineResourceFetcher also calls
     * this method.
     */
    public static Set<String> getHtmlResources(String htmlUrl, Document doc, String[] excludeReses) {
        Set<String> hs = new HashSet<>();
        Set<String> excludes = new HashSet<>();
        if (excludeReses != null && excludeReses.length > 0) {
            excludes.addAll(Arrays.asList(excludeReses));
        }
        if (!excludes.contains("img")) {
            hs.addAll(getHtmlResources(htmlUrl, doc, "img", "src"));
        }

        if (!excludes.contains("link")) {
            hs.addAll(getHtmlResources(htmlUrl, doc, "link", "href"));
        }

        if (!excludes.contains("script")) {
            hs.addAll(getHtmlResources(htmlUrl, doc, "script", "src"));
        }

        if (!excludes.contains("style")) {
            hs.addAll(getHtmlResources(htmlUrl, doc, "style", "src"));
        }

        return hs;
    }

    private static Set<String> getHtmlResources(String htmlUrl, Document doc, String tag, String attr) {
        Set<String> hs = new HashSet<>();
        Elements eles = doc.getElementsByTag(tag);
        for (Element ele : eles) {
            String uri = ele.attr(attr);
            if (TextUtils.isEmpty(uri)) {
                continue;
            }

            // 网站源码的资源链接有一些不规范的地方，清理一下脏乱差
            uri = uri.replaceAll("\"", "");
            // Backslashes become spaces and then every space is removed, so after quotes are
            // stripped, "\"a\\b c.js\"" becomes "abc.js".
            uri = uri.replace('\\', ' ');
            uri = uri.replaceAll(" ", "");

            // Inline data: URIs hold their content in place and need no download; this check also
            // drops values that were only quotes or spaces.
            if (TextUtils.isEmpty(uri) || uri.startsWith("data:")) {
                continue;
            }

            uri = absoluteUrl(htmlUrl, uri);
            if (!TextUtils.isEmpty(uri)) {
                hs.add(uri);
            }
        }
        return hs;
    }

    /**
     * Tries sources in this order: unexpired disk cache, then the network, then the disk cache
     * again if the network gives no response. A 304 also uses the cache. Any non-2xx code, a
     * missing body or an unreadable body returns null, which offlinePage turns into an error.
     */
    private Document offlineHtml(String url) {
        // 如果使用缓存，则返回
        if (!mOfflineStore.isCacheExpired(url)) {
            final Document doc = useHtmlFromCache(url);
            if (doc != null) {
                mHtmlFromCache = true;
                return doc;
            }
        }

        // 重新联网下载html
        final Response response = mOfflineFetcher.downloadHtml(mContext, url, null, 10 * 1000);
        if (response == null) {
            //如果网络出现问题，使用缓存
            Document doc = useHtmlFromCache(url);
            if (doc != null) {
                mHtmlFromCache = true;
            }
            return doc; // 使用缓存的HTML
        }

        try {
            // 读取服务端返回的头部header
            final Headers headers = response.headers();
            // 如果是服务器直接返回不变，则使用缓存的HTML
            if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 with no cached file returns null even though the server answered.
                final Document doc = useHtmlFromCache(url);
                if (doc != null) {
                    mHtmlFromCache = true;
                    // 使用缓存了，那么要更新其缓存时效
                    mOfflineStore.saveHeaders(url, headers);
                    // getHtml returns the entry useHtmlFromCache has just set, which carries only
                    // url and path, so only its update time is stamped here.
                    mOfflineConfig.getHtml().setUpdateTime(System.currentTimeMillis());
                }
                return doc;
            } else if (response.code() < 200 || response.code() >= 300) {
                return null; // 网络有问题，不再继续
            }

            final ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            byte[] contentBytes;
            try {
                contentBytes = body.bytes();
            } catch (IOException e) {
                contentBytes = null;
            }
            if (contentBytes == null) {
                return null;
            }

            // Headers are stored with the body so later requests and expiry checks for this URL
            // can use them.
            mOfflineStore.saveHeaders(url, headers);
            String htmlPath = mOfflineStore.saveBody(url, contentBytes);
            AssetConfig htmlConfig = new AssetConfig();
            htmlConfig.setUrl(url);
            htmlConfig.setPath(htmlPath);
            htmlConfig.setResponseTime(System.currentTimeMillis());
            htmlConfig.setUpdateTime(System.currentTimeMillis());
            mOfflineConfig.setHtml(htmlConfig);
            // The bytes were already read above, so the page is parsed from memory and not from
            // the saved file.
            return useHtmlFromResponse(contentBytes);
        } finally {
            // Runs on every exit, including the 304 and error-code returns that never read the
            // body.
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Returns a local absolute path for the resource, or null. When the page came from cache, any
     * cached file wins. Otherwise an unexpired cached file wins, and only then the network is
     * tried with an 8 second timeout. Each path found is written into mOfflineConfig with the
     * current time.
     */
    private String offlineResource(String url) {
        // HTML 来自缓存时，优先使用已缓存的资源
        if (mHtmlFromCache) {
            final File ioCache = mOfflineStore.findResourceCache(url);
            final String ioCachePath = ioCache != null ? ioCache.getAbsolutePath() : null;
            if (ioCachePath != null) {
                mOfflineConfig.updateResource(url, ioCachePath, System.currentTimeMillis());
                return ioCachePath;
            }
        }

        // 没有过期，使用原有的文件系统缓存
        if (!mOfflineStore.isCacheExpired(url)) {
            final File htmlIoCache = mOfflineStore.findResourceCache(url);
            final String htmlIoCachePath = htmlIoCache != null ? htmlIoCache.getAbsolutePath() : null;
            if (htmlIoCachePath != null) {
                mOfflineConfig.updateResource(url, htmlIoCachePath, System.currentTimeMillis());
                return htmlIoCachePath;
            }
        }

        String filePath;
        final Response response = mOfflineFetcher.downloadResource(mContext, url, null, 8 * 1000); // 8s网络超时
        // With no response, any cached file is used regardless of expiry, and the entry is updated
        // even when the path is null.
        if (response == null) {
            final File ioCache = mOfflineStore.findResourceCache(url);
            final String ioCachePath = ioCache != null ? ioCache.getAbsolutePath() : null;
            mOfflineConfig.updateResource(url, ioCachePath, System.currentTimeMillis());
            return ioCachePath;
        }

        try {
            // 读取服务端返回的头部header
            final Headers headers = response.headers();
            // 如果是服务器直接返回不变，则使用缓存
            if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                final File ioCache = mOfflineStore.findResourceCache(url);
                filePath = ioCache != null ? ioCache.getAbsolutePath() : null;
                if (filePath != null) {
                    // 使用缓存了，那么要更新其缓存时效
                    mOfflineStore.saveHeaders(url, headers);

                }
                // On a 304 the entry is updated even when no cached file exists, so it may record
                // a null path.
                mOfflineConfig.updateResource(url, filePath, System.currentTimeMillis());
                return filePath;
            } else if (response.code() < 200 || response.code() >= 300) {
                return null; // 网络有问题，不再继续
            }

            final ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            byte[] contentBytes;
            try {
                contentBytes = body.bytes();
            } catch (IOException e) {
                contentBytes = null;
            }
            if (contentBytes == null) {
                return null;
            }

            mOfflineStore.saveHeaders(url, headers);
            filePath = mOfflineStore.saveBody(url, contentBytes);
            // If saveBody returns null, the entry keeps the url-only form that offlinePage added
            // before the download.
            if (filePath != null) {
                mOfflineConfig.updateResource(url, filePath, System.currentTimeMillis());
            }
        } finally {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }

        return filePath;
    }

    /**
     * Replaces the html entry in mOfflineConfig with url and cache path before parsing, so the
     * entry points at the cache file even when parsing then fails and null is returned.
     */
    private Document useHtmlFromCache(String url) {
        final File cacheFile = mOfflineStore.findHtmlCache(url);
        if (cacheFile == null) {
            return null;
        }

        cacheFile.getName();
        AssetConfig htmlConfig = new AssetConfig();
        htmlConfig.setUrl(url);
        htmlConfig.setPath(cacheFile.getPath());
        mOfflineConfig.setHtml(htmlConfig);

        Document doc = null;
        try {
            doc = Jsoup.parse(cacheFile, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Always decodes as UTF-8, whatever charset the page declares; a conversion failure returns
     * null.
     */
    private static Document useHtmlFromResponse(byte[] contentBytes) {
        if (contentBytes == null) {
            return null;
        }

        String htmlContent = null;
        try {
            htmlContent = IOUtils.toString(contentBytes, "utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (htmlContent == null) {
            return null;
        }

        final Document htmlDoc = Jsoup.parse(htmlContent);
        return htmlDoc;
    }

    public void offlinePage(final String htmlUrl) {
        offlinePage(htmlUrl, null);
    }

    public void offlinePage(final String htmlUrl, final String[] excludeReses) {
        mHtmlUrl = htmlUrl;
        mHtmlFromCache = false;
        // Captured for the error handler, which checks the HTML cache file inside this directory.
        final String cacheDir = OfflineDiskStore.getCachePath(mContext);
        final long beginTime = System.currentTimeMillis();
        mOfflineConfig = new OfflineConfig();
        // The stored page URL is normalized, while fetching and resource resolution use htmlUrl as
        // given.
        mOfflineConfig.setHtmlUrl(DomainParser.normalize(htmlUrl));
        Observable<Document> observable = new ObservableCreate<>(new ContentSource<Document>() {

            @Override
            public void subscribe(ContentEmitter<Document> contentEmitter) throws Exception {
                Thread.currentThread().getName();
                Document doc = offlineHtml(htmlUrl);
                if (doc != null) {
                    contentEmitter.onNext(doc);
                } else {
                    // With no page the chain errors at this point, so no resource is fetched and
                    // the config is not saved.
                    contentEmitter.onError(new IOException("doc null"));
                }
                contentEmitter.onComplete();
            }
        });
        Scheduler scheduler = IoScheduler.INSTANCE;

        observable.subscribeOn(new ExecutorScheduler(downloadService))
                .observeOn(new ExecutorScheduler(downloadService))
                .flatMap(new Function<Document, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Document doc) throws Exception {
                        final Set<String> hs = getHtmlResources(htmlUrl, doc, excludeReses);

                        Objects.toString(hs);
                        Thread.currentThread().getName();
                        return Observable.fromArray(hs.toArray(new String[hs.size()]));
                    }
                }, false, Integer.MAX_VALUE)
                .flatMap(new Function<String, ObservableSource<String[]>>() {

                    @Override
                    public ObservableSource<String[]> apply(final String url) throws Exception {
                        // Each resource gets its own Observable subscribed on the pool, so
                        // downloads run concurrently, limited only by the cached thread pool.
                        Observable<String[]> resObservable = new ObservableCreate<>(new ContentSource<String[]>() {

                            @Override
                            public void subscribe(ContentEmitter<String[]> contentEmitter)
                                    throws Exception {
                                Thread.currentThread().getName();
                                AssetConfig resConfig = new AssetConfig();
                                resConfig.setUrl(url);
                                // Adding the url-only entry first means the resource is listed in
                                // the saved config even when offlineResource returns null.
                                mOfflineConfig.addResourceConfig(resConfig);

                                String resPath = offlineResource(url);
                                String[] result = new String[] {url, resPath};
                                contentEmitter.onNext(result);
                                contentEmitter.onComplete();
                            }
                        });
                        Scheduler resScheduler = IoScheduler.INSTANCE;
                        return resObservable.subscribeOn(new ExecutorScheduler(downloadService));
                    }
                }, false, Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {

                               // Receives url and local path pairs; a null path marks a resource
                               // that could not be saved, and no further action is taken on it.
                               @Override
                               public void accept(String[] strings) throws Exception {
                                   if (strings.length != 2) {
                                       return;
                                   }

                                   String url = strings[0];
                                   String path = strings[1];
                                   if (path != null) {
                                       Thread.currentThread().getName();
                                   } else {
                                       Thread.currentThread().getName();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {

                            // On any error the config is not saved. Success is still reported when
                            // a cached HTML file exists under cacheDir, including one left by an
                            // earlier run.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.getMessage();
                                boolean htmlSuccess = OfflineDiskStore.getUrlCachePath(cacheDir, htmlUrl, true) != null;
                                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                                        mHtmlUrl, String.valueOf(htmlSuccess), false,
                                        System.currentTimeMillis() - beginTime);
                                // 判断html是否离线成功
                                if (htmlSuccess) {
                                    // 离线成功
                                    if (mOfflineHtmlCallback != null) {
                                        mOfflineHtmlCallback.onSuccess(htmlUrl, null);
                                    }
                                } else {
                                    if (mOfflineHtmlCallback != null) {
                                        mOfflineHtmlCallback.onFailed(htmlUrl);
                                    }
                                }
                            }
                        },
                        new Action() {

                            // Reached only when the page and every resource stream finished
                            // without error; the config is saved before the callback runs.
                            @Override
                            public void run() throws Exception {
                                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                                        mHtmlUrl, true, true, System.currentTimeMillis() - beginTime);
                                // 保存离线配置文件
                                mConfigManager.saveConfig(mOfflineConfig);

                                if (mOfflineHtmlCallback != null) {
                                    mOfflineHtmlCallback.onSuccess(htmlUrl, null);
                                }
                            }
                        },
                        Functions.EMPTY_CONSUMER);
    }

    /**
     * Called on the Android main thread; both shown onSuccess calls pass null for offlineHtmlPath.
     */
    public interface OfflineHtmlCallback {
        public void onSuccess(final String htmlUrl, String offlineHtmlPath);

        public void onFailed(final String htmlUrl);
    }
}
