/*
 * Collects analytics events and uploads them as gzipped JSON to a signed URL, keeping on disk or
 * in memory whatever cannot be sent. report posts a batch right away on the cached upload pool.
 * After a non-200 code or an error, saveEvents appends each event as one JSON line to a file on
 * the single-thread write pool, and falls back to an in-memory buffer when the file write fails.
 * When either store grows past 10240, it is moved or flushed and flushPending queues one
 * UploadFileTask per pending file; each task locks, reads, posts and then marks its file through
 * StatsSink. Every static entry point goes through the static instance and does nothing until it
 * is set.
 */
package ad.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import ad.support.AppInfo;
import ad.support.SignedUrlBuilder;
import ad.support.UidStore;
import ad.util.NonceGenerator;

/**
 * 统计信息管理器
 */
public class StatsManager {

    /**
     * Set from outside this class; isInitialized only checks that it is non-null.
     */
    public static StatsManager instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * 事件需要上报
     * @param events 上报的事件
     */
    public static void report(final BaseEvent[] events) {
        if (! isInitialized()) {
            return;
        }
        // The task gets a new array, so the caller may reuse theirs afterwards; the event objects
        // themselves are shared.
        List<BaseEvent> list = new ArrayList<>();
        for (BaseEvent event : events) {
            list.add(event);
        }
        StatsManager manager = instance;
        manager.uploadPool.execute(new UploadBatchTask(manager.host, list.toArray(new BaseEvent[0])));
    }

    /**
     * 处理未完成的事件
     */
    public static void flushPending() {
        if (! isInitialized()) {
            return;
        }
        if (instance.host == null) {
            return;
        }
        // If the host cannot build a non-empty signed URL yet, nothing is queued, and the pending
        // data waits for a later call.
        if (TextUtils.isEmpty(((SignedUrlBuilder) instance.host).buildSignedUrl(null))) {
            return;
        }
        // MemoryStore 中的文件直接上传
        MemoryStore buffer = instance.pendingBuffer;
        List<String> fileNames = new ArrayList<>();
        Enumeration<String> keys = buffer.inactiveList.keys();
        while (keys.hasMoreElements()) {
            fileNames.add(keys.nextElement());
        }
        for (String fileName : fileNames) {
            instance.uploadPool.execute(new UploadFileTask(instance.host, instance.pendingBuffer, fileName));
        }
        // FileStore 中的文件需要先获取文件列表
        instance.writePool.execute(new Runnable() {
            @Override public void run() {
                FileStore store = instance.store;
                List<String> fileNames = new ArrayList<>();
                if (store.dir != null) {
                    File dir = new File(store.dir);
                    if (dir.exists()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File child : files) {
                                // For example, upload_1 is queued, while upload_1.tmp and names
                                // without the "upload" prefix are skipped.
                                if (child.getName().startsWith("upload") && ! child.getName().endsWith(".tmp")) {
                                    fileNames.add(child.getName());
                                }
                            }
                        }
                    }
                }
                for (String fileName : fileNames) {
                    instance.uploadPool.execute(new UploadFileTask(instance.host, instance.store, fileName));
                }
            }
        });
    }

    /**
     * 保存事件，写入文件失败时保存到内存
     * @param events 待保存的事件
     */
    public static void saveEvents(final BaseEvent... events) {
        if (! isInitialized()) {
            return;
        }
        // All writes run one at a time on writePool, so lines from different calls never
        // interleave in the file.
        StatsManager.instance.writePool.execute(new Runnable() {
            @Override public void run() {
                for (BaseEvent event : events) {
                    // The static instance is checked again for each event because it is read from
                    // a background thread after the call returned.
                    if (! isInitialized()) {
                        continue;
                    }
                    String body = event.toJsonElement().toString();
                    boolean result = false;
                    FileStore store = instance.store;
                    if (store.dir != null) {
                        File file = new File(store.storePath);
                        // For example, a 12000-byte file exceeds 10240, so moveAllFiles runs and
                        // flushPending queues uploads before this event is written; if the move
                        // leaves no file at storePath, the next step creates it again.
                        if (file.exists() && file.length() > 10240L) {
                            String.format("%s length is %d > %d, startUpload", file.getName(),
                                    Long.valueOf(file.length()), Long.valueOf(10240L));
                            store.moveAllFiles();
                            flushPending();
                        }
                        boolean ready = true;
                        // A directory at storePath makes createNewFile return false, so the event
                        // goes to the memory buffer instead.
                        if (! file.exists() || file.isDirectory()) {
                            try {
                                ready = file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                                ready = false;
                            }
                        }
                        if (ready) {
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file, true);
                                OutputStreamWriter writer = new OutputStreamWriter(stream);
                                // A newline goes only before lines after the first, which keeps
                                // one JSON object per line for UploadFileTask to split on "\n".
                                if (file.length() != 0L) {
                                    writer.write("\n");
                                }
                                writer.write(body);
                                writer.flush();
                                writer.close();
                                result = true;
                            } catch (IOException e) {
                                e.getMessage();
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        e.getMessage();
                                    }
                                }
                            }
                        }
                    }
                    // The memory fallback is guarded by the buffer's monitor; its 10240 limit
                    // counts characters, and a full buffer is flushed and uploaded before the new
                    // body is appended.
                    if (! result) {
                        MemoryStore buffer = instance.pendingBuffer;
                        synchronized (buffer) {
                            if (buffer.buffer.length() > 10240L) {
                                buffer.flushBuffer();
                                flushPending();
                            }
                            if (buffer.buffer.length() > 0) {
                                buffer.buffer.append("\n");
                            }
                            buffer.buffer.append(body);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null on any failure; callers then send the raw bytes without a Content-Encoding
     * header.
     */
    public static byte[] gzip(byte[] raw) {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;
        try {
            baos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(baos);
            gos.write(raw);
            gos.flush();
            // Closing the stream writes the gzip trailer, so toByteArray must come after close, or
            // the output would be incomplete.
            gos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * The host must be a SignedUrlBuilder, since its owner supplies the publisher settings and the
     * context used for the uid.
     */
    public static String buildPayload(StatsHost host, JsonElement[] events) {
        JsonObject json = new JsonObject();
        SignedUrlBuilder defaultHost = (SignedUrlBuilder) host;
        Map<String, Object> context = new HashMap<>();
        PublisherConfig publisher = defaultHost.owner.initManager.settings.publisher;
        if (publisher != null) {
            if (publisher.getKey() != null) {
                context.put("key", publisher.getKey().getValue());
            }
            context.put("publisherName", publisher.getPublisherName());
        }
        context.put("noce", NonceGenerator.generate(6));
        context.put("requestMs", System.currentTimeMillis());
        context.put("uid", UidStore.getUid(defaultHost.owner.initManager.context));
        // Only String, Boolean, Number and Character values are added, so a null publisherName or
        // uid is left out of the JSON.
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                json.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                json.addProperty(key, (Character) value);
            }
        }

        final Map<String, JsonArray> sub = new HashMap<>();
        // Events are grouped by their "module" string, and the key is removed from each one. For
        // example, {"module":"a","x":1}, {"module":"a","x":2} and {"module":"b"} become
        // productItemsMap {"a":[{"x":1},{"x":2}],"b":[{}]}.
        for (JsonElement event : events) {
            try {
                // Non-object elements are ignored, and an object without a usable "module" value
                // throws and is skipped; remove changes the caller's element in place.
                if (event.isJsonObject()) {
                    JsonObject jo = event.getAsJsonObject();
                    String moduleIdentifier = jo.get("module").getAsString();
                    jo.remove("module");
                    JsonArray ja = sub.get(moduleIdentifier);
                    if (ja == null) {
                        ja = new JsonArray();
                        sub.put(moduleIdentifier, ja);
                    }
                    ja.add(jo);
                }
            } catch (Exception e) {
            }
        }

        JsonObject tmp = new JsonObject();
        for (Map.Entry<String, JsonArray> entry : sub.entrySet()) {
            tmp.add(entry.getKey(), entry.getValue());
        }

        json.add("productItemsMap", tmp);
        return json.toString();
    }

    /**
     * File-backed sink rooted at the Stats directory chosen in the constructor.
     */
    public final FileStore store;
    /**
     * In-memory sink used when writing to the file fails.
     */
    public final MemoryStore pendingBuffer;
    public final StatsHost host;
    /**
     * Single thread, so event appends and the pending-file listing run in the order they were
     * queued.
     */
    public final ExecutorService writePool;
    /**
     * Cached pool, so uploads of batches and files can run at the same time.
     */
    public final ExecutorService uploadPool;

    /**
     * UploadFileTask calls lock, then read, and then either markUploaded or markFailed for the
     * same file name.
     */
    public interface StatsSink {
        /**
         * 对名为 fileName 的文件加锁
         * @param fileName 文件名
         */
        boolean lock(String fileName);
        /**
         * 标记某个文件上传失败
         * @param fileName 文件名
         */
        boolean markFailed(String fileName);
        /**
         * 标记某个文件已上传
         * @param fileName 文件名
         */
        boolean markUploaded(String fileName);
        /**
         * 读取某个文件中的内容，一行一个事件
         * @param fileName 文件名
         */
        String read(String fileName);
    }

    public interface StatsHost {
    }

    /**
     * The Stats folder is created under the app's files directory and made readable and executable
     * for all; path stays null when no directory can be used.
     */
    public StatsManager(Context context, StatsHost host) {
        this.host = host;
        File file = new File(android.support.v4.media.u37f_2.֏(new StringBuilder().append(context.getFilesDir()),
                File.separator, "Stats"));
        boolean exists = file.exists();
        String path = null;
        if (! exists || ! file.isDirectory()) {
            exists = file.mkdirs();
            if (exists) {
                file.setReadable(true, false);
                file.setExecutable(true, false);
            }
        }
        if (exists) {
            if (file.exists()) {
                path = file.getAbsolutePath();
            } else {
                file = new File(context.getExternalCacheDir() + File.separator + "Stats");
                exists = file.exists();
                if (! exists || ! file.isDirectory()) {
                    exists = file.mkdirs();
                    if (exists) {
                        file.setReadable(true, false);
                        file.setExecutable(true, false);
                        path = file.getAbsolutePath();
                    }
                } else {
                    path = file.getAbsolutePath();
                }
            }
        }
        this.pendingBuffer = new MemoryStore();
        // The process name is cached in the shared AppInfo; API 28 and later use
        // Application.getProcessName, and older versions read the trimmed first line of
        // /proc/<pid>/cmdline.
        AppInfo appInfo = AppInfo.Holder.INSTANCE;
        if (appInfo.processName == null) {
            String processName = null;
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                try {
                    File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                    BufferedReader reader = new BufferedReader(new FileReader(cmdline));
                    String line = reader.readLine().trim();
                    reader.close();
                    processName = line;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            appInfo.processName = processName;
        }
        String name = appInfo.processName;
        if (name == null) {
            try {
                File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                BufferedReader reader = new BufferedReader(new FileReader(cmdline));
                reader.readLine().trim();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // main is true only in the process whose name equals the package name, and FileStore
        // receives it with the name and path.
        boolean main = TextUtils.equals(name, context.getPackageName());
        this.store = new FileStore(main, name, path);
        this.writePool = Executors.newSingleThreadExecutor();
        this.uploadPool = Executors.newCachedThreadPool();
    }

    public static class UploadBatchTask implements Runnable {

        public final StatsHost host;
        public final BaseEvent[] events;

        public UploadBatchTask(StatsHost host, BaseEvent[] events) {
            this.host = host;
            this.events = events;
        }

        @Override
        public void run() {
            try {
                // An empty batch returns before any network work is done.
                if (events.length == 0) {
                    return;
                }
                LinkedList<JsonElement> elements = new LinkedList<>();
                for (BaseEvent event : events) {
                    try {
                        // Events that fail to convert are skipped in the payload, but they stay in
                        // events and are saved again if the upload fails.
                        elements.add(event.toJsonElement());
                    } catch (Exception e) {
                    }
                }
                String payload = buildPayload(host, elements.toArray(new JsonElement[0]));
                byte[] raw = payload.getBytes();
                byte[] gzip = gzip(raw);
                // The URL is signed over the uncompressed payload text, even when the body sent is
                // gzipped.
                String url = ((SignedUrlBuilder) host).buildSignedUrl(payload);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "*/*");
                headers.put("Accept-Encoding", "gzip");
                headers.put("Content-Type", "application/json;charset=UTF-8");
                ByteArrayInputStream input;
                if (gzip != null) {
                    input = new ByteArrayInputStream(gzip);
                    headers.put("Content-Encoding", "gzip");
                } else {
                    input = new ByteArrayInputStream(raw);
                }
                HttpClient.Request2 request = new HttpClient.Request2();
                // One retry, with a 10000 ms connect timeout and a 20000 ms read timeout.
                request.retries = 1;
                request.connectTimeout = 10000;
                request.readTimeout = 20000;
                request.url = url;
                request.queryString = null;
                request.headers = headers;
                request.requestBody = input;
                // Incrementing under the class lock gives each request a distinct tag across
                // concurrent upload threads.
                synchronized (HttpClient.class) {
                    request.tag = HttpClient.instanceCount++;
                }
                HttpClient client = new HttpClient();
                client.request = request;
                HttpClient.Response2 response = client.post();
                if (response.code == 200) {
                    // ok
                } else {
                    // Both a non-200 code and an exception hand the whole batch to saveEvents,
                    // which does nothing if the instance has been cleared.
                    saveEvents(events);
                }
            } catch (Exception e) {
                saveEvents(events);
                e.getMessage();
            }
        }

    }

    public static class UploadFileTask implements Runnable {

        public final StatsHost host;
        public final StatsSink sink;
        public final String fileName;

        public UploadFileTask(StatsHost host, StatsSink sink, String fileName) {
            this.host = host;
            this.sink = sink;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // The file is locked before reading; a null read returns without calling either
            // markUploaded or markFailed.
            sink.lock(fileName);
            try {
                String content = sink.read(fileName);
                if (content == null) {
                    return;
                }
                // Each stored line is parsed on its own, and lines that are not valid JSON are
                // dropped from the payload.
                String[] lines = content.split("\n");
                LinkedList<JsonElement> elements = new LinkedList<>();
                for (String line : lines) {
                    try {
                        elements.add(new JsonParser().parse(line));
                    } catch (Exception e) {
                    }
                }
                String payload = buildPayload(host, elements.toArray(new JsonElement[0]));
                byte[] raw = payload.getBytes();
                byte[] gzip = gzip(raw);
                String url = ((SignedUrlBuilder) host).buildSignedUrl(payload);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "*/*");
                headers.put("Accept-Encoding", "gzip");
                headers.put("Content-Type", "application/json;charset=UTF-8");
                ByteArrayInputStream input;
                if (gzip != null) {
                    input = new ByteArrayInputStream(gzip);
                    headers.put("Content-Encoding", "gzip");
                } else {
                    input = new ByteArrayInputStream(raw);
                }
                HttpClient.Request2 request = new HttpClient.Request2();
                request.retries = 1;
                request.connectTimeout = 10000;
                request.readTimeout = 20000;
                request.url = url;
                request.queryString = null;
                request.headers = headers;
                request.requestBody = input;
                synchronized (HttpClient.class) {
                    request.tag = HttpClient.instanceCount++;
                }
                HttpClient client = new HttpClient();
                client.request = request;
                HttpClient.Response2 response = client.post();
                // Only a 200 response marks the file uploaded; any other code or an exception
                // marks it failed in the sink.
                if (response.code == 200) {
                    sink.markUploaded(fileName);
                } else {
                    sink.markFailed(fileName);
                    String result = (String)response.body;
                }
            } catch (Exception e) {
                sink.markFailed(fileName);
                e.getMessage();
            }
        }

    }

}
