/*
 * Collects statistics events and sends them to a server as JSON, gzip-compressed when possible, in
 * HTTP POST requests. An event takes one of two paths. asyncUploadStats posts events directly
 * through UploadStatsRunnable and puts them back into storage if the post fails. insertStat stores
 * events in the disk log cache, or in the memory cache when the disk write fails, and startUpload
 * later sends each stored log through UploadLogRunnable. initialize must run first, because every
 * public entry point except getExtraParams throws IllegalStateException without it. A
 * single-thread executor runs the storage work in order, and a cached pool runs the uploads.
 */
package com.talriria.esaylog;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import http.HttpUtil;

@SuppressWarnings({"unused"})
public class StatsHelper {
    public static final String LTAG = "EASY_LOG";
    private static final String FOLDER_NAME = "EASY_LOG";
    public static final int LOG_TYPE_UI = 0;
    public static final int LOG_TYPE_SO = 1;
    // Equals 10240 bytes (10 KiB).
    public static final long MAX_LOG_FILE_LENGTH = 1024 * 10;
    private MemoryLogCache mMemoryLogCache;
    private DiskLogCache mDiskLogCache;
    private StatsConfig mStatsConfig;
    // Single worker, so inserts, store-to-upload moves and disk log listing run one at a time, in
    // the order they were submitted.
    private ExecutorService insertExecutorService;
    // Cached pool, so several uploads can run at once and each log or batch gets its own task.
    private ExecutorService uploadExecutorService;
    // Process-wide instance created once by initialize; the static methods read it.
    private static StatsHelper mStatsHelp = null;

    // Builds the storage folder and both caches, and tells the disk cache whether it runs in the
    // app's main process. A process counts as main only when its name equals the package name.
    private StatsHelper(Context context, StatsConfig statsConfig) {
        mStatsConfig = statsConfig;
        String folderPath = getStorePath(context);

        mMemoryLogCache = new MemoryLogCache();
        String processName = statsConfig.getProcessName();
        boolean isMainProcess = true;
        // A null name from the config falls back to the name read from /proc. If that read also
        // fails, the name stays null and the process counts as not main.
        if (processName == null) {
            processName = getProcessName();
        }
        if (!TextUtils.equals(processName, context.getPackageName())) {
            isMainProcess = false;
        }
        mDiskLogCache = new DiskLogCache(isMainProcess, processName, folderPath);

        insertExecutorService = Executors.newSingleThreadExecutor();
        uploadExecutorService = Executors.newCachedThreadPool();
    }

    // Reads the first line of /proc/<pid>/cmdline for this process. trim removes the trailing NUL
    // padding along with spaces, since String.trim strips every character at or below U+0020. Any
    // exception, including a NullPointerException from an empty file, is caught and gives null.
    private static String getProcessName() {
        BufferedReader mBufferedReader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Log storage contract as this class drives it. insertLog adds a record, and transStore2Upload
    // moves stored records to the upload set. getUploadLogNames lists them, and trans2Uploading
    // marks one before getUploadingLog reads it. After the upload, removeUploadingLog deletes the
    // log on success and recover2Upload returns it on failure.
    public interface ILogStore {
        boolean insertLog(int logType, String log);

        boolean trans2Uploading(String logName);

        boolean removeUploadingLog(String logName);

        boolean recover2Upload(String logName);

        List<String> getUploadLogNames();

        String getUploadingLog(String logName);

        boolean transStore2Upload();
    }

    // Caller-supplied policy: which events to keep, and the URL, headers and top-level fields for
    // each upload. getProcessName may return null to ask for detection from /proc.
    public interface StatsConfig {
        boolean needUploadLog(StatsEvent event);

        String getHttpUrl(String content);

        Map<String, String> getHttpHeaders(String content);

        Map<String, Object> getExtraParams();

        String getProcessName();
    }

    // Creates or reuses the EASY_LOG folder under the app's internal files directory, made
    // readable and executable for all users. Returns null when mkdirs fails, which passes null as
    // the folder path to DiskLogCache.
    private static String getStorePath(Context cxt) {
        String separator = File.separator;
        String path = cxt.getFilesDir() + separator + FOLDER_NAME;

        File folder = new File(path);
        if (!folder.exists() || !folder.isDirectory()) {
            if (!folder.mkdirs()) {
                return null;
            } else {
                folder.setReadable(true, false);
                folder.setExecutable(true, false);
            }
        }
        if (!folder.exists()) {
            path = cxt.getExternalCacheDir() + separator + FOLDER_NAME;
            folder = new File(path);
            if (!folder.exists() || !folder.isDirectory()) {
                if (!folder.mkdirs()) {
                    return null;
                } else {
                    folder.setReadable(true, false);
                    folder.setExecutable(true, false);
                }
            }
        }
        return folder.getAbsolutePath();
    }

    // Uploads one stored log file from the given store and then deletes it or returns it to the
    // store, depending on the result.
    public static class UploadLogRunnable implements Runnable {
        private String mLogName = null;
        private StatsConfig mStatsConfig = null;
        private ILogStore mLogStore = null;

        public UploadLogRunnable(StatsConfig statsConfig, ILogStore logStore, String logName) {
            mStatsConfig = statsConfig;
            mLogStore = logStore;
            mLogName = logName;
        }

        @Override
        public void run() {
            // Marks the log as uploading before reading it, so the log name passed to
            // getUploadingLog, removeUploadingLog and recover2Upload refers to the uploading copy.
            mLogStore.trans2Uploading(mLogName);

            try {
                String str = mLogStore.getUploadingLog(mLogName);
                // A null read ends the task without calling removeUploadingLog or recover2Upload.
                if (str == null) {
                    return;
                }

                // Each line holds one JSON event as written by insertStat. events2Content parses
                // each line again and skips lines that fail to parse.
                String[] lines = str.split("\n");

                String content = events2Content(mStatsConfig, lines);
                byte[] srcByteArr = content.getBytes();
                // gzip returns null on failure, and the else branch then sends the raw bytes
                // without a Content-Encoding header.
                byte[] compressBytes = gzip(srcByteArr);
                int srcContentLen = srcByteArr.length;

                InputStream inputStream;
                // URL and headers are computed from the uncompressed JSON text, not from the bytes
                // sent.
                String url = mStatsConfig.getHttpUrl(content);
                String method = "POST";
                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Accept", "*/*");
                requestHeaders.put("Accept-Encoding", "gzip");
                requestHeaders.put("Content-Type", "application/json;charset=UTF-8");

                // Config headers are copied after the defaults, so a config entry such as
                // Content-Type replaces the default value.
                if (compressBytes != null) {
                    inputStream = new ByteArrayInputStream(compressBytes);
                    requestHeaders.put("Content-Encoding", "gzip");
                    // 合并配置提供的请求头
                    Map<String, String> headers = mStatsConfig.getHttpHeaders(content);
                    if (null != headers) {
                        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                            requestHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }

                } else {
                    inputStream = new ByteArrayInputStream(srcByteArr);
                    // 合并配置提供的请求头
                    Map<String, String> headers = mStatsConfig.getHttpHeaders(content);
                    if (null != headers) {
                        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                            requestHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                IOException ex = null;

                // At most two attempts. Only an IOException leads to a retry; any HTTP response
                // ends the loop.
                for (int i = 2; i > 0; i--) {
                    try {
                        // Rewinds the ByteArrayInputStream to its start (the default mark is 0),
                        // so the second attempt sends the whole body again after the first attempt
                        // read part of it.
                        inputStream.reset();
                        HttpUtil.HttpResult hr = HttpUtil.request(method, url, requestHeaders, inputStream, null);

                        // Only status 200 counts as success and deletes the log. Every other
                        // status, including other 2xx codes, returns the log to the store.
                        if (hr.statusCode == 200) {
                            mLogStore.removeUploadingLog(mLogName);
                        } else {
                            mLogStore.recover2Upload(mLogName);
                            String result = (String) hr.body;
                        }
                        return;

                    } catch (IOException e) {
                        ex = e;
                    }
                }

                // Reached only after both attempts threw, so ex is not null. The outer catch then
                // returns the log to the store.
                throw ex;

            } catch (Exception e) {
                mLogStore.recover2Upload(mLogName);
                e.getMessage();
            }
        }
    }

    // Posts one batch of events directly, without storing it first. When the post fails, the
    // events go through asyncInsertStat so a later startUpload can send them.
    public static class UploadStatsRunnable implements Runnable {
        private StatsEvent[] mEvents = null;

        private StatsConfig mStatsConfig = null;

        public UploadStatsRunnable(StatsConfig statsConfig, StatsEvent[] events) {
            mStatsConfig = statsConfig;
            mEvents = events;
        }

        @Override
        public void run() {
            int len = mEvents.length;

            try {
                // A batch emptied by the needUploadLog filter ends here, with no request sent.
                if (mEvents.length == 0) {
                    return;
                }

                String content = events2Content(mStatsConfig, mEvents);
                byte[] srcByteArr = content.getBytes();
                byte[] compressBytes = gzip(srcByteArr);
                int srcContentLen = srcByteArr.length;

                InputStream inputStream;
                String url = mStatsConfig.getHttpUrl(content);
                String method = "POST";
                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Accept", "*/*");
                requestHeaders.put("Accept-Encoding", "gzip");
                requestHeaders.put("Content-Type", "application/json;charset=UTF-8");
                if (compressBytes != null) {
                    inputStream = new ByteArrayInputStream(compressBytes);
                    requestHeaders.put("Content-Encoding", "gzip");
                    // 合并配置提供的请求头
                    Map<String, String> headers = mStatsConfig.getHttpHeaders(content);
                    if (null != headers) {
                        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                            requestHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }

                } else {
                    inputStream = new ByteArrayInputStream(srcByteArr);
                    // 合并配置提供的请求头
                    Map<String, String> headers = mStatsConfig.getHttpHeaders(content);
                    if (null != headers) {
                        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                            requestHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                IOException ex = null;

                for (int i = 2; i > 0; i--) {
                    try {
                        inputStream.reset();
                        HttpUtil.HttpResult hr = HttpUtil.request(method, url, requestHeaders, inputStream, null);
                        if (hr.statusCode == 200) {
                            return;
                        } else {
                            // Any non-200 response stores the batch for a later upload. Because
                            // asyncInsertStat calls insertStat, needUploadLog filters the events
                            // again.
                            asyncInsertStat(mEvents);
                        }
                        return;

                    } catch (IOException e) {
                        ex = e;
                    }
                }

                throw ex;

            } catch (Exception e) {
                // Also stores the batch when both attempts throw or the body build fails. Each
                // failure re-queues the events once.
                asyncInsertStat(mEvents);
                e.getMessage();
            }
        }
    }

    // Compresses the bytes in memory. The stream is closed before toByteArray so the gzip trailer
    // is written; without that the output would be truncated. Returns null on any exception.
    private static byte[] gzip(byte[] content) {
        byte[] compressBytes = null;

        GZIPOutputStream gzip = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            gzip.write(content);
            gzip.flush();
            gzip.close();
            gzip = null;
            compressBytes = baos.toByteArray();
            return compressBytes;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (null != gzip) {
                try {
                    gzip.close();
                    gzip = null;
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return null;
    }


    // The first call creates the instance; later calls are ignored, even with a different context
    // or config.
    public static void initialize(Context cxt, StatsConfig statsConfig) {
        if (mStatsHelp == null) {
            mStatsHelp = new StatsHelper(cxt, statsConfig);
        }
    }

    // Either throws or returns true, so callers reach their body only after initialize has run.
    private static boolean checkInitialized() {
        if (mStatsHelp == null) {
            throw new IllegalStateException("StatsHelp not initialized");
        }
        return true;
    }

    private static boolean isNeedSave(StatsEvent event) {
        return mStatsHelp.mStatsConfig.needUploadLog(event);
    }

    // Copies nothing. The varargs array is read later on the insert executor, so changes the
    // caller makes to it before the task runs are seen.
    public static void asyncInsertStat(final StatsEvent... events) {
        if (!checkInitialized()) {
            return;
        }
        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                for (StatsEvent event : events) {
                    insertStat(event);
                }
            }
        });
    }

    // Runs on the insert executor. The event's JSON text is stored as one line of type
    // LOG_TYPE_UI, and a failed disk insert falls back to the memory cache, so the record is not
    // dropped.
    private static void insertStat(StatsEvent event) {
        if (!checkInitialized()) {
            return;
        }
        if (!isNeedSave(event)) {
            event.getEventName();
            return;
        }

        String content = event.toJsonTree().toString();
        if (!mStatsHelp.mDiskLogCache.insertLog(LOG_TYPE_UI, content)) {
            mStatsHelp.mMemoryLogCache.insertLog(LOG_TYPE_UI, content);
        }
    }

    // Filters with needUploadLog on the caller's thread and submits even an empty batch.
    // UploadStatsRunnable returns early for an empty batch.
    public static void asyncUploadStats(StatsEvent... events) {
        if (!checkInitialized()) {
            return;
        }

        List<StatsEvent> needSchemeList = new ArrayList<>();
        for (StatsEvent event : events) {
            if (!isNeedSave(event)) {
                event.getEventName();
                continue;
            }
            needSchemeList.add(event);
        }

        StatsEvent[] needSchemeEvents = needSchemeList.toArray(new StatsEvent[needSchemeList.size()]);
        mStatsHelp.uploadExecutorService.execute(
                new UploadStatsRunnable(mStatsHelp.mStatsConfig, needSchemeEvents));
    }

    // Builds the request body: each extra param becomes a top-level field, followed by a "stats"
    // array of the events. Only String, Boolean, Number and Character values are kept; others are
    // skipped. For example, extras {app:"x", v:3} with two events gives
    // {"app":"x","v":3,"stats":[e1,e2]}. An extra param named "stats" is replaced by the array.
    private static String events2Content(StatsConfig config, StatsEvent[] statsEvents) {
        JsonObject jsonObject = new JsonObject();

        Map<String, Object> extraParams = config.getExtraParams();
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                jsonObject.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                jsonObject.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                jsonObject.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                jsonObject.addProperty(key, (Character) value);
            }
        }

        JsonArray jsonArray = new JsonArray();
        for (StatsEvent event : statsEvents) {
            jsonArray.add(event.toJsonTree());
        }

        jsonObject.add("stats", jsonArray);
        return jsonObject.toString();
    }

    // Same layout as the event overload, but each element is parsed from a stored text line. Lines
    // that Gson fails to parse are left out, so the uploaded array can be shorter than the log.
    private static String events2Content(StatsConfig config, String[] statsEvents) {
        JsonObject jsonObject = new JsonObject();

        Map<String, Object> extraParams = config.getExtraParams();
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                jsonObject.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                jsonObject.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                jsonObject.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                jsonObject.addProperty(key, (Character) value);
            }
        }

        JsonArray jsonArray = new JsonArray();
        for (String eventStr : statsEvents) {
            try {
                jsonArray.add(new JsonParser().parse(eventStr));
            } catch (Exception ignored) {
            }
        }

        jsonObject.add("stats", jsonArray);

        return jsonObject.toString();
    }

    // Memory logs are scheduled at once from the caller's thread. Disk log names are listed on the
    // insert executor, so inserts and moves submitted before this call finish before the disk logs
    // are listed.
    public static void startUpload() {
        if (!checkInitialized()) {
            return;
        }

        List<String> memoryLogNames = mStatsHelp.mMemoryLogCache.getUploadLogNames();
        for (String logName : memoryLogNames) {
            mStatsHelp.uploadExecutorService.execute(
                    new UploadLogRunnable(mStatsHelp.mStatsConfig, mStatsHelp.mMemoryLogCache, logName));
        }

        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> logNames = mStatsHelp.mDiskLogCache.getUploadLogNames();
                for (String logName : logNames) {
                    mStatsHelp.uploadExecutorService.execute(
                            new UploadLogRunnable(mStatsHelp.mStatsConfig, mStatsHelp.mDiskLogCache, logName));
                }
            }
        });
    }

    // Runs on the insert executor, after any queued inserts, so events inserted earlier are
    // included when the stores move their records to the upload set.
    public static void transSaveFiles2Upload() {
        if (!checkInitialized()) {
            return;
        }
        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mStatsHelp.mMemoryLogCache.transStore2Upload();
                mStatsHelp.mDiskLogCache.transStore2Upload();
            }
        });
    }

    // Returns the config's extra params, the same values events2Content writes as top-level
    // fields.
    public static Map<String, Object> getExtraParams() {
        return mStatsHelp.mStatsConfig.getExtraParams();
    }
}
