/*
 * Keeps page bodies and their response headers as files in one cache directory, judges freshness
 * from the stored headers, and prunes the directory against the configs held by
 * OfflineConfigManager. Headers are stored as a JSON object mapping each name to an array of
 * values, plus a Response-Time entry in epoch seconds. That entry is set on the first save and
 * carried over on later ones. isCacheExpired compares that time plus Cache-Control max-age with
 * the clock. freeCache deletes files no config references and, when the directory is still over
 * maxCacheBytes, removes about 40% of the pages along with their resources.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;
import android.support.v4.media.u37f_2;
import android.support.v4.media.u528_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.support.NetworkUtils;

import util.DomainParser;

public class OfflineStore {
    private static final String HEADER_SUFFIX = "_headers";
    private static final String KEY_RESPONSE_TIME = "Response-Time";
    private static final long MB = 1048576;
    private static final String TAG = OfflineStore.class.getSimpleName();
    /**
     * 20 × MB as initialised.
     */
    private static long maxCacheBytes = 20971520;
    private String cacheDir;
    private Context mContext;
    private OfflineConfigManager mConfigManager;

    public OfflineStore(Context context, OfflineConfigManager offlineConfigManager) {
        this.mContext = context;
        this.mConfigManager = offlineConfigManager;
        this.cacheDir = OfflineDiskStore.getCachePath(context);
    }

    /**
     * The header file name is built from the same convertUrlToFilename(url, true) name that
     * saveBody uses for the body, combined with HEADER_SUFFIX.
     */
    private static File getHeaderCacheFile(String str, String str2) {
        return new File(str, u528_2.Ԯ(OfflineDiskStore.convertUrlToFilename(str2, true), HEADER_SUFFIX));
    }

    /**
     * Maps a stored body path to its header file path; removePage and clearFragmentFiles use this
     * to reach the header file beside each body.
     */
    public static String findHeaderPath(String str) {
        return u528_2.Ԯ(str, HEADER_SUFFIX);
    }

    /**
     * Lower-cases the value and tests each comma-separated directive. The first exact max-age=N
     * wins, so "public, Max-Age=600" gives 600. Because the pattern is anchored, s-maxage never
     * matches. A number too large for int is skipped, and no match returns 0.
     */
    private static int parseMaxAge(String str) {
        if (str == null) {
            return 0;
        }
        String[] split = str.toLowerCase().split(",");
        Pattern compile = Pattern.compile("^max-age=(\\d+)$");
        for (String matcher : split) {
            Matcher matcher2 = compile.matcher(matcher.trim());
            if (matcher2.find()) {
                String group = matcher2.group(1);
                try {
                    return Integer.parseInt(group);
                } catch (Exception unused) {
                }
            }
        }
        return 0;
    }

    /**
     * Header names match ignoring case, and only the first value of the list is read. If several
     * keys match, whichever the HashMap iterates last wins.
     */
    private static int getMaxAge(Map<String, List<String>> map) {
        if (map == null) {
            return 0;
        }
        int maxAge = 0;
        for (Map.Entry next : map.entrySet()) {
            String str = (String) next.getKey();
            List list = (List) next.getValue();
            if (list != null && list.size() != 0 && str.equalsIgnoreCase("Cache-Control")) {
                maxAge = parseMaxAge((String) list.get(0));
            }
        }
        return maxAge;
    }

    /**
     * Epoch seconds as stored by saveHeaders; returns 0 when the entry is missing or not a
     * parsable int.
     */
    private static int getResponseTime(Map<String, List<String>> map) {
        if (map == null) {
            return 0;
        }
        for (Map.Entry next : map.entrySet()) {
            String str = (String) next.getKey();
            List list = (List) next.getValue();
            if (list != null && list.size() != 0 && str.equalsIgnoreCase(KEY_RESPONSE_TIME)) {
                try {
                    return Integer.parseInt((String) list.get(0));
                } catch (Exception unused) {
                }
            }
        }
        return 0;
    }

    public synchronized void clearCache() {
        this.mConfigManager.clearConfigs();
        OfflineDiskStore.clearCache(this.mContext);
    }

    /**
     * Rebuilds the whole header file from the new response, storing each header as a JSON array of
     * its values.
     */
    public void saveHeaders(String str, Headers headers) {
        JSONObject jSONObject = new JSONObject();
        for (String str2 : headers.names()) {
            List<String> values = headers.values(str2);
            JSONArray jSONArray = new JSONArray(values);
            try {
                jSONObject.put(str2, jSONArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, List<String>> findCacheHeaders = findCacheHeaders(str);
        // Keeps the Response-Time from an earlier save, so the freshness window counts from the
        // first stored response and not from this one. The current time in seconds is used only
        // when no earlier time exists.
        int responseTime = getResponseTime(findCacheHeaders);
        if (responseTime == 0) {
            responseTime = (int) (System.currentTimeMillis() / 1000);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(responseTime));
        try {
            jSONObject.put(KEY_RESPONSE_TIME, new JSONArray(arrayList));
        } catch (JSONException unused) {
        }
        // Keep a previously cached Content-Type when the new response has none
        if (findCacheHeaders != null) {
            Iterator<Map.Entry<String, List<String>>> it = findCacheHeaders.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry next = it.next();
                // The has check lets a Content-Type from the new response take precedence over the
                // cached one.
                if (next.getValue() != null && "Content-Type".equalsIgnoreCase((String) next.getKey()) && !jSONObject.has("Content-Type")) {
                    JSONArray jSONArray2 = new JSONArray((Collection) next.getValue());
                    try {
                        jSONObject.put("Content-Type", jSONArray2);
                        break;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            }
        }
        File headerCacheFile = getHeaderCacheFile(this.cacheDir, str);
        String jSONObject2 = jSONObject.toString();
        try {
            // Replaces any previous header file rather than appending to it.
            FileUtils.writeStringToFile(headerCacheFile, jSONObject2, "utf-8", false);
            DomainParser.parseDomain(str);
            headerCacheFile.getAbsolutePath();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Returns null when the header file is missing, unreadable or not valid JSON. Keys whose value
     * is not an array are dropped.
     */
    public Map<String, List<String>> findCacheHeaders(String str) {
        File headerCacheFile = getHeaderCacheFile(this.cacheDir, str);
        if (!headerCacheFile.exists()) {
            return null;
        }
        String str2 = null;
        try {
            str2 = FileUtils.readFileToString(headerCacheFile, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (str2 == null) {
            return null;
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(str2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (jSONObject == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            JSONArray optJSONArray = jSONObject.optJSONArray(next);
            if (optJSONArray != null) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    String optString = optJSONArray.optString(i);
                    if (optString != null) {
                        arrayList.add(optString);
                    }
                }
                hashMap.put(next, arrayList);
            }
        }
        return hashMap;
    }

    /**
     * Writes the bytes, replacing any earlier content, and returns the path it built. Returns null
     * when writing fails.
     */
    public String saveBody(String str, byte[] bArr) {
        String convertUrlToFilename = OfflineDiskStore.convertUrlToFilename(str, true);
        String join = u37f_2.֏(new StringBuilder().append(this.cacheDir), File.separator, convertUrlToFilename);
        File file = new File(join);
        try {
            FileUtils.writeByteArrayToFile(file, bArr);
            DomainParser.parseDomain(str);
            file.getAbsolutePath();
            return join;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * HTML and resource lookups differ only in the flag passed to getUrlCachePath.
     */
    public File findHtmlCache(String str) {
        String urlCachePath = OfflineDiskStore.getUrlCachePath(this.cacheDir, str, true);
        if (urlCachePath == null) {
            return null;
        }
        return new File(urlCachePath);
    }

    public File findResourceCache(String str) {
        String urlCachePath = OfflineDiskStore.getUrlCachePath(this.cacheDir, str, false);
        if (urlCachePath == null) {
            return null;
        }
        return new File(urlCachePath);
    }

    /**
     * Deletes the page's HTML file, each resource file and the header file beside each one, then
     * drops the config. Returns false only when no config exists for the URL. Files are removed by
     * name through OfflineDiskStore.deleteFile.
     */
    public boolean removePage(String str) {
        OfflineConfig config = this.mConfigManager.getConfig(str);
        if (config == null) {
            return false;
        }
        OfflineConfig.AssetConfig html = config.getHtml();
        if (html != null) {
            String path = html.getPath();
            if (path != null) {
                File file = new File(path);
                OfflineDiskStore.deleteFile(this.mContext, file.getName());
                String name = file.getName();
                File file2 = new File(findHeaderPath(path));
                OfflineDiskStore.deleteFile(this.mContext, file2.getName());
                String name2 = file2.getName();
            }
        }
        List<OfflineConfig.AssetConfig> resources = config.getResources();
        if (resources != null) {
            for (OfflineConfig.AssetConfig path2 : resources) {
                String path3 = path2.getPath();
                if (path3 != null) {
                    File file3 = new File(path3);
                    OfflineDiskStore.deleteFile(this.mContext, file3.getName());
                    String name3 = file3.getName();
                    File file4 = new File(findHeaderPath(path3));
                    OfflineDiskStore.deleteFile(this.mContext, file4.getName());
                    String name4 = file4.getName();
                }
            }
        }
        this.mConfigManager.deleteConfig(str);
        return true;
    }

    public boolean isCacheExpired(String str) {
        Map<String, List<String>> findCacheHeaders = findCacheHeaders(str);
        if (findCacheHeaders == null) {
            return true;
        }
        int maxAge = getMaxAge(findCacheHeaders);
        int responseTime = getResponseTime(findCacheHeaders);
        // Expired when max-age or Response-Time is missing or zero, or when now is past their sum.
        // With Response-Time 1000 and max-age 600, second 1600 is still fresh and second 1601 is
        // expired.
        boolean z = maxAge <= 0 || responseTime <= 0 || ((int) (System.currentTimeMillis() / 1000)) > responseTime + maxAge;
        DomainParser.parseDomain(str);
        System.currentTimeMillis();
        return z;
    }

    // Deletes cache files that no stored config refers to
    private synchronized void clearFragmentFiles() {
        // Collects every body path from all configs, together with its header path. Files are then
        // kept only if their absolute path is in this set, so stored paths must be absolute to
        // protect their files.
        Collection<OfflineConfig> allConfigs = this.mConfigManager.getAllConfigs();
        HashSet hashSet = new HashSet();
        for (OfflineConfig next : allConfigs) {
            if (!(next.getHtml() == null || next.getHtml().getPath() == null)) {
                hashSet.add(next.getHtml().getPath());
                hashSet.add(findHeaderPath(next.getHtml().getPath()));
            }
            List<OfflineConfig.AssetConfig> resources = next.getResources();
            if (resources != null) {
                for (OfflineConfig.AssetConfig next2 : resources) {
                    if (!(next2 == null || next2.getPath() == null)) {
                        hashSet.add(next2.getPath());
                        hashSet.add(findHeaderPath(next2.getPath()));
                    }
                }
            }
        }
        String cachePath = OfflineDiskStore.getCachePath(this.mContext);
        if (cachePath == null) {
            return;
        }
        // listFiles returns null when the directory is missing or cannot be read.
        File[] listFiles = new File(cachePath).listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file : listFiles) {
            String absolutePath = file.getAbsolutePath();
            // Files ending in _config are always kept, whether or not any config lists them.
            if (!absolutePath.endsWith("_config") && !hashSet.contains(absolutePath)) {
                file.delete();
                file.getName();
            }
        }
    }

    /**
     * Prunes unreferenced files first, so the size check only counts files that configs still use.
     */
    public synchronized void freeCache() {
        clearFragmentFiles();
        long cacheSize = OfflineDiskStore.cacheSize(this.mContext);
        NetworkUtils.logSize(cacheSize);
        if (cacheSize > maxCacheBytes) {
            Collection<OfflineConfig> allConfigs = this.mConfigManager.getAllConfigs();
            LinkedList linkedList = new LinkedList();
            HashMap hashMap = new HashMap();
            for (OfflineConfig next : allConfigs) {
                String path = next.getHtml() != null ? next.getHtml().getPath() : null;
                if (path != null) {
                    linkedList.add(new File(path));
                    hashMap.put(path, next.getHtmlUrl());
                }
            }
            // Pages are ordered with OfflineDiskStore.FileLastModifSort and removed from the end
            // of that order.
            Collections.sort(linkedList, new OfflineDiskStore.FileLastModifSort());
            // Removes floor(n × 0.4 + 1) pages: 10 pages gives 5, 3 pages gives 2, and 1 page
            // gives 1.
            int size = (int) ((((double) linkedList.size()) * 0.4d) + 1.0d);
            for (int i = 0; i < size && i < linkedList.size(); i++) {
                // The map is keyed by each path as stored, while the lookup uses the file's
                // absolute path, so the two must agree for the page URL to be found.
                removePage((String) hashMap.get(((File) linkedList.get(linkedList.size() - 1 - i)).getAbsolutePath()));
            }
        }
    }
}
