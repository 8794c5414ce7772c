/*
 * Stores HTTP response bodies and their headers as files in the cache directory given by
 * CacheFiles, and answers whether a cached copy can be served. writeBody writes the body under a
 * file name built from the URL, and writeHeaders writes the headers as JSON under the same name
 * plus _headers, adding a Response-Time in epoch seconds that is kept from any earlier write.
 * getCachedFile and isExpired read that headers file back through readHeaders to check
 * Content-Length and Cache-Control max-age. pruneUnused and removeCache delete files, going by the
 * paths recorded in the OfflineConfig entries held by the OfflineCacheManager.
 */
package ad.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.core.OfflineConfig.AssetConfig;
import ad.util.ArrayUtils;

public class HttpCache {

    public final Context context;

    /**
     * Resolved once at construction and used for every body and headers file; pruneUnused resolves
     * it again and returns early if that gives null.
     */
    public final String cacheDir;
    /**
     * Source of the OfflineConfig entries that name which cached files are still in use.
     */
    public final OfflineCacheManager store;

    public HttpCache(Context context, OfflineCacheManager store) {
        this.context = context;
        this.store = store;
        this.cacheDir = CacheFiles.getCacheDirectoryPath(context);
    }

    /**
     * Writes the whole body with append off, so any earlier file for the URL is replaced; returns
     * the path built from cacheDir and the URL-derived name, or null when an IOException occurs.
     */
    public String writeBody(String url, byte[] body) {

        String filename = CacheFiles.buildFileName(url, true);
        String pathName = this.cacheDir + File.separator + filename;
        File file = new File(pathName);

        try {

            int length = body.length;

            // The finally block closes the stream even when write throws, and ignores an
            // IOException from that close.
            FileOutputStream os = null;
            try {
                os = ArrayUtils.openOutputStream(file, false);
                os.write(body, 0, length);
                os.close();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {}
                }
            }

            String key = CacheKeys.toKey(url);

            return pathName;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null header names are skipped; every other header becomes a JSON array of its values under
     * the same key.
     */
    public void writeHeaders(String url, Map<String, List<String>> headers) {

        JSONObject writeInfo = new JSONObject();

        for(String key : headers.keySet()) {
            if (key == null)
                continue;

            List<String> headerValues = headers.get(key);

            JSONArray values = new JSONArray(headerValues);
            try {
                writeInfo.put(key, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The earlier headers for the URL are read before the new file overwrites them, so their
        // Response-Time and Content-Type can be carried over.
        Map<String, List<String>> priorInfo = this.readHeaders(url);

        // Response-Time keeps the first write's time: a parsable earlier value is reused,
        // otherwise the current epoch seconds are stored. For example, a first write at 1000 s and
        // a rewrite at 5000 s both record 1000, so isExpired measures max-age from the first
        // write.
        int priorResponseTime = getResponseTime(priorInfo);
        int responseTime = priorResponseTime == 0 ?
                (int) (System.currentTimeMillis() / 1000L) : priorResponseTime;

        ArrayList<String> responseTimeArr = new ArrayList<>();
        responseTimeArr.add(String.valueOf(responseTime));

        try {
            // Stored as a one-element string array so it reads back like any other header,
            // replacing any Response-Time key the new headers held.
            writeInfo.put("Response-Time", new JSONArray(responseTimeArr));
        } catch (JSONException e) {}

        // An earlier Content-Type is carried over only when the new headers have no key spelled
        // exactly Content-Type, since has compares names case-sensitively while the earlier key is
        // matched ignoring case.
        if(priorInfo != null) {
            for (Map.Entry<String, List<String>> entry : priorInfo.entrySet()) {
                if (entry.getValue() == null)
                    continue;

                if (!"Content-Type".equalsIgnoreCase(entry.getKey()))
                    continue;

                if (writeInfo.has("Content-Type"))
                    continue;

                JSONArray values = new JSONArray(entry.getValue());

                try {
                    writeInfo.put("Content-Type", values);
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        File file = headersFile(this.cacheDir, url);

        final String json = writeInfo.toString();

        try {
            // The JSON replaces the whole headers file in UTF-8, so headers missing from the new
            // response are gone, apart from the carried Content-Type and Response-Time.
            ArrayUtils.writeString(file, json, Charsets.forName("utf-8"), false);

            String key = CacheKeys.toKey(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same base name as the body file from writeBody plus _headers, in the given directory.
     */
    public static File headersFile(String cacheDir, String url) {
        String headerFilename =  CacheFiles.buildFileName(url, true) + "_headers" ;
        return new File(cacheDir, headerFilename);
    }

    /**
     * Returns the first Response-Time value, matched ignoring case, that parses as an int; a null
     * map, a missing header or an unparsable value gives 0, which callers treat as no recorded
     * time.
     */
    public static int getResponseTime(Map<String, List<String>> priorInfo) {
        if(priorInfo == null)
            return 0;

        int priorResponseTime = 0;
        for (Map.Entry<String, List<String>> entry : priorInfo.entrySet()) {

            String key = entry.getKey();
            List<String> value = entry.getValue();

            if(value == null || value.size() == 0)
                continue;

            if(!key.equalsIgnoreCase("Response-Time"))
                continue;

            try {
                priorResponseTime = Integer.parseInt(value.get(0));
                break;
            } catch (Exception ignored) {}
        }

        return priorResponseTime;
    }

    /**
     * Appends the headers suffix to a full body path, giving the same file headersFile names when
     * the path is that body's file.
     */
    public static String headersFileName(String fileName) {
        return  fileName + "_headers";
    }

    /**
     * Returns null when the headers file is missing, cannot be read or is not a JSON object;
     * otherwise maps each key that holds an array to its items as strings, and skips keys holding
     * anything else.
     */
    public Map<String, List<String>> readHeaders(String url) {
        File headerFile = headersFile(this.cacheDir, url);

        if(!headerFile.exists())
            return null;

        String jsonString = null;
        try {
            jsonString = ArrayUtils.readString(headerFile, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(jsonString == null)
            return null;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject == null)
            return null;

        Map<String, List<String>> responseHeaders = new HashMap<>();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();

            JSONArray values = jsonObject.optJSONArray(key);

            if(values == null)
                continue;

            List<String> valuesList = new ArrayList<>();
            for (int i = 0; i < values.length(); i++) {
                String value = values.optString(i);
                if(value != null)
                    valuesList.add(value);
            }

            responseHeaders.put(key, valuesList);
        }

        return responseHeaders;

    }

    /**
     * Collects every body path and its headers path named by the stored configs, then deletes each
     * file in the cache directory that is neither among them nor ending in _config. Matching
     * compares exact absolute path strings, so a config path kept in any other form does not
     * protect its file. The method is synchronized, so two prunes on one instance never run at
     * once.
     */
    public final synchronized void pruneUnused() {
        Collection<OfflineConfig> configs = this.store.getAllConfigs();

        Set<String> paths = new HashSet<>();

        for(OfflineConfig config : configs) {
            if(config.getHtml() != null && config.getHtml().getPath() != null) {
                paths.add(config.getHtml().getPath());
                paths.add(HttpCache.headersFileName(config.getHtml().getPath()));
            }

            List<AssetConfig> resources = config.getResources();
            if(resources != null) {
                for (AssetConfig assetConfig : resources) {
                    if (assetConfig == null || assetConfig.getPath() == null)
                        continue;

                    paths.add(assetConfig.getPath());
                    paths.add(HttpCache.headersFileName(assetConfig.getPath()));
                }
            }
        }

        String cacheDir = CacheFiles.getCacheDirectoryPath(context);
        if(cacheDir == null)
            return;

        File folder = new File(cacheDir);
        File[] listOfFiles = folder.listFiles();
        if(listOfFiles == null)
            return;

        for (File listOfFile : listOfFiles) {
            String absolutePath = listOfFile.getAbsolutePath();

            // Names ending in _config are never deleted here, whatever the configs list.
            if(absolutePath.endsWith("_config"))
                continue;

            if(paths.contains(absolutePath))
                continue;

            listOfFile.delete();
        }
    }

    /**
     * Finds the file through CacheFiles, then checks it against a stored Content-Length: a
     * missing, zero or unparsable length accepts the file, while any other value must equal the
     * file size. For example, a header of 2048 with a 1500-byte file returns null.
     */
    public File getCachedFile(String url) {
        String pathCacheFile = CacheFiles.findCachedFile(this.cacheDir, url, false);

        if(pathCacheFile == null)
            return null;

        Map<String, List<String>> headers = this.readHeaders(url);

        String foundContentLength = null;

        if(headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();

                if(value == null || value.size() == 0)
                    continue;

                if(!key.equalsIgnoreCase("Content-Length"))
                    continue;

                foundContentLength = value.get(0);
                break;
            }
        }

        long contentLengthLong = 0;
        if(foundContentLength != null) {
            try {
                contentLengthLong = Long.parseLong(foundContentLength);
            } catch (Exception ignored) {}
        }

        File file = new File(pathCacheFile);

        if(0 != contentLengthLong && contentLengthLong != file.length()) {
            String msg = String.format(Locale.ENGLISH, "findResourceCache error, file length: (%d) != contentLength: (%d)",
                    file.length(),
                    contentLengthLong);


            return null;
        }

        return file;
    }



    /**
     * Returns true when no headers are stored, or when their max-age has passed.
     */
    public boolean isExpired(String url) {

        Map<String, List<String>> headerInfo = this.readHeaders(url);

        if(headerInfo == null)
            return true;


        // Stays 0 unless a Cache-Control value holds a max-age, and 0 makes the entry count as
        // expired.
        int priorMaxAge = 0;
        for (Map.Entry<String, List<String>> entry : headerInfo.entrySet()) {

            String headerName = entry.getKey();
            List<String> headerValues = entry.getValue();

            if(headerValues == null || headerValues.size() == 0)
                continue;

            if(!headerName.equalsIgnoreCase("Cache-Control"))
                continue;

            // the last Cache-Control entry decides the max age
            priorMaxAge = 0;

            String headerValue = headerValues.get(0);
            if(headerValue == null) {
                continue;
            }

            // cache-control: no-cache, no-store, must-revalidate, private, max-age=0
            String[] split = headerValue.toLowerCase().split(",");

            // The first comma-separated part that is exactly max-age followed by digits sets the
            // age; a number too large for an int is caught and the search goes on.
            Pattern pattern = Pattern.compile("^max-age=(\\d+)$");

            for(String segment : split) {
                Matcher matcher = pattern.matcher(segment);

                if(!matcher.find()) {
                    continue;
                }

                String maxAgeValue = matcher.group(1);

                try {
                    priorMaxAge = Integer.parseInt(maxAgeValue);
                    break;
                } catch (Exception ignored) {}

            }
        }

        int priorResponseTime = getResponseTime(headerInfo);


        // Current epoch seconds, the same unit writeHeaders uses for Response-Time.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

        boolean isFresh = false;

        // Fresh only when both values are positive and now is at most response time plus max-age.
        // For example, response time 1000 with max-age 300 stays fresh through 1300 and expires at
        // 1301.
        if(priorMaxAge > 0 && priorResponseTime > 0) {
            isFresh = (nowSeconds <= priorResponseTime + priorMaxAge) ;
        }

        CacheKeys.toKey(url);

        return !isFresh;
    }

    /**
     * Returns false when the store has no config for the URL; otherwise deletes the files that
     * config names and returns true whatever the deletions do.
     */
    public boolean removeCache(String url) {

        OfflineConfig removedConfig = store.getConfig(url);

        if (removedConfig == null) {
            return false;
        }

        // delete the html file and its headers file
        AssetConfig html = removedConfig.getHtml();
        if (html != null) {
            String htmlPath = html.getPath();
            if (htmlPath != null) {
                File file = new File(htmlPath);
                // Only the file name is passed, so CacheFiles resolves it against its own cache
                // directory.
                CacheFiles.deleteCachedFile(context, file.getName());

                File headersFile = new File(headersFileName(htmlPath));
                CacheFiles.deleteCachedFile(context, headersFile.getName());
            }
        }

        List<AssetConfig> assets = removedConfig.getResources();
        if(assets != null) {
            for(AssetConfig assetConfig: assets) {
                String filePath = assetConfig.getPath();

                if (filePath == null) {
                    continue;
                }

                File file = new File(filePath);
                CacheFiles.deleteCachedFile(context, file.getName());

                File headersFile = new File(headersFileName(filePath));
                CacheFiles.deleteCachedFile(context, headersFile.getName());
            }
        }

        // delete the stored config file and drop it from the store
        if (url != null && url.length() != 0) {
            boolean configRemoved = false;
            String configDir = CacheFiles.getCacheDirectoryPath(store.storage.context);
            if (configDir != null) {
                String configFileName = ConfigManager.configFileName(url);
                File configFile = new File(configDir + File.separator + configFileName);
                if (configFile.exists()) {
                    configRemoved = configFile.delete();
                }
            }
            // The entry leaves the in-memory map only after its config file is really deleted, so
            // a failed delete leaves both in place.
            if (configRemoved) {
                store.configs.remove(CacheKeys.toKey(url));
            }
        }

        return true;
    }
}
