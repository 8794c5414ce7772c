/*
 * Serves page HTML and its subresources to a WebView, either from a network response or from files
 * on disk, and captures downloaded HTML so the page can be replayed offline.
 * getHtmlInputStreamFromNetwork first resets mOfflineConfig and then downloads. A failed download
 * or a 304 falls back to the cached file, and a 2xx body is wrapped in a proxy stream.
 * OkHttpProxyStream pumps the body on its own thread into a queue of chunks that read() drains one
 * byte at a time. OfflineHtmlProxyStream also copies every byte it hands out and, on close, stores
 * the complete body, lists its resources and saves the config. Resource requests are answered only
 * from files recorded in a saved config.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import util.DomainParser;

public class OfflineResourceStreamFetcher {
    private static final String TAG = OfflineResourceStreamFetcher.class.getSimpleName();
    private Context mContext;
    private OfflineConfigManager mConfigManager;
    /**
     * Config for the page currently being loaded. It stays null until the first
     * getHtmlInputStreamFromNetwork call, so htmlInputStreamFromCache records nothing before then.
     */
    private OfflineConfig mOfflineConfig;
    private OfflineFetcher mOfflineFetcher;
    private OfflineStore mOfflineStore;

    public OfflineResourceStreamFetcher(Context context, OfflineConfigManager offlineConfigManager, OfflineFetcher offlineFetcher, OfflineStore offlineStore) {
        this.mContext = context;
        this.mConfigManager = offlineConfigManager;
        this.mOfflineFetcher = offlineFetcher;
        this.mOfflineStore = offlineStore;
    }


    /**
     * Proxy stream that keeps a copy of every byte the consumer reads, so the page body can be
     * written to disk once the stream is closed.
     */
    public class OfflineHtmlProxyStream extends OkHttpProxyStream {
        /**
         * The declared Content-Length, or -1 when the response gives none; it decides how
         * saveOfflineConfig judges whether the body is complete.
         */
        private long contentLength;
        private int readedLen = 0;
        private byte[] readedBuffer;
        private String urlString;
        private boolean readToEnd = false;
        /**
         * Field initialisers run after the superclass constructor, which has already started the
         * reader thread. This value is captured once, so a later replacement of mOfflineConfig
         * does not change which config this page saves into.
         */
        private final OfflineConfig offlineConfig = OfflineResourceStreamFetcher.this.mOfflineConfig;

        public OfflineHtmlProxyStream(String str, Response response) {
            super(response);
            this.urlString = str;
            this.contentLength = response.body().contentLength();
            this.readedBuffer = new byte[10240];
        }

        /**
         * Appends one byte and grows the buffer by 4096 bytes each time it is full. For example, a
         * 10240-byte buffer becomes 14336 on the 10241st byte. A 100 KB page therefore causes
         * about 23 copies.
         */
        private void cacheByteToSave(byte b) {
            if (this.readedLen >= this.readedBuffer.length) {
                int i = this.readedBuffer.length + 4096;
                String str = OfflineResourceStreamFetcher.TAG;
                int length = this.readedBuffer.length;
                this.readedBuffer = Arrays.copyOf(this.readedBuffer, i);
            }
            byte[] bArr = this.readedBuffer;
            int i2 = this.readedLen;
            this.readedLen = i2 + 1;
            bArr[i2] = b;
        }

        private void saveOfflineConfig() {
            String str = OfflineResourceStreamFetcher.TAG;
            int i = this.readedLen;
            // Only persist the body when it was read completely
            if (this.contentLength != -1 ? ((long) i) != this.contentLength : (!this.readToEnd || this.failed)) {
                return;
            } else if (i == 0) {
                return;
            } else {
                // Saving runs on a new thread, so close() returns without waiting for the disk
                // writes and the HTML parsing.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Trims the growable buffer down to the bytes actually read before it is
                        // written.
                        byte[] copyOf = Arrays.copyOf(OfflineHtmlProxyStream.this.readedBuffer, OfflineHtmlProxyStream.this.readedLen);
                        // saveBody returns the written path, or null when the write failed; that
                        // value is stored in the asset config as it is.
                        String saveBody = OfflineResourceStreamFetcher.this.mOfflineStore.saveBody(OfflineHtmlProxyStream.this.urlString, copyOf);
                        OfflineConfig.AssetConfig assetConfig = new OfflineConfig.AssetConfig();
                        assetConfig.setUrl(OfflineHtmlProxyStream.this.urlString);
                        assetConfig.setPath(saveBody);
                        assetConfig.setResponseTime(System.currentTimeMillis());
                        assetConfig.setUpdateTime(System.currentTimeMillis());
                        // Writes into the config that was current when this stream was created,
                        // even if a later getHtmlInputStreamFromNetwork call has replaced it.
                        OfflineHtmlProxyStream.this.offlineConfig.setHtml(assetConfig);
                        // Parses the saved bytes as UTF-8 HTML to list the page's resources, then
                        // persists this stream's captured config.
                        OfflineResourceStreamFetcher.this.updateOfflineConfig(OfflineHtmlProxyStream.this.urlString, copyOf, OfflineHtmlProxyStream.this.offlineConfig);
                    }
                }.start();
            }
        }

        /**
         * The response is closed first and only then is persistence decided, so a stream closed
         * before its end is saved only if the declared length had already been read.
         */
        @Override
        public void close() throws IOException {
            super.close();
            String str = OfflineResourceStreamFetcher.TAG;
            saveOfflineConfig();
        }

        /**
         * Only the single-byte read is overridden. InputStream's default bulk reads call it
         * repeatedly, so every byte returned to the consumer passes through the copy. Reaching -1
         * sets readToEnd, which is what permits saving when no Content-Length is known.
         */
        @Override
        public int read() {
            int read = super.read();
            if (read >= 0) {
                cacheByteToSave((byte) read);
            } else {
                this.readToEnd = true;
            }
            return read;
        }
    }

    /**
     * Decouples network reading from the consumer. A dedicated thread queues the body in chunks,
     * and read() takes bytes from the head chunk, waiting on lock when nothing is queued and the
     * source has not finished.
     */
    public static class OkHttpProxyStream extends InputStream {
        /**
         * Total number of bytes queued by the reader thread.
         */
        private int cachedCount = 0;
        /**
         * Queue of filled chunks. release() sets it to null, after which read() returns -1 and the
         * reader thread stops adding to it.
         */
        private LinkedList<ByteBuffer> cachedBuffers = new LinkedList<>();
        private boolean done = false;
        /**
         * Set by the reader thread on an IOException. It is volatile so that
         * OfflineHtmlProxyStream, on the consumer's thread, sees it when deciding whether to save.
         */
        volatile boolean failed = false;
        private final Object lock = new Object();
        private ByteBuffer readByteBuffer;
        /**
         * Total bytes handed to the consumer so far.
         */
        private int readedCount;
        /**
         * Index of the last byte returned from readByteBuffer; -1 means none of that chunk has
         * been read yet.
         */
        private int readedIndex;
        private Response response;
        private volatile Thread sourceReaderThread;
        private InputStream wrapped;

        public class SourceReaderRunnable implements Runnable {
            private SourceReaderRunnable() {
            }

            @Override
            public void run() {
                OkHttpProxyStream.this.readSource();
            }
        }

        /**
         * One chunk: the array, plus how many leading bytes of it are valid. The array is 1024
         * long, but the valid count can be smaller.
         */
        public static class ByteBuffer {
            private byte[] bytes;
            private int length;

            public ByteBuffer(byte[] bArr, int i) {
                this.bytes = bArr;
                this.length = i;
            }

            public byte[] getBytes() {
                return this.bytes;
            }

            public int avaliable() {
                return this.length;
            }
        }

        public OkHttpProxyStream(Response response) {
            this.response = response;
            this.wrapped = response.body().byteStream();
            // The thread starts inside the constructor, so the download begins before the consumer
            // makes its first read.
            this.sourceReaderThread = new Thread(new SourceReaderRunnable(), "Source reader for ");
            this.sourceReaderThread.start();
        }

        /**
         * Drops the queued chunks, then closes the body stream and the response, ignoring any
         * exception from either.
         */
        @Override
        public void close() throws IOException {
            super.close();
            release();
            try {
                this.wrapped.close();
            } catch (Exception unused) {
            }
            try {
                this.response.close();
            } catch (Exception unused2) {
            }
        }

        private void release() {
            this.cachedBuffers = null;
            this.readByteBuffer = null;
        }

        // Runs on the reader thread, moving chunks of the response body into cachedBuffers
        private void readSource() {
            // Each pass reads up to 1024 bytes into a fresh array, so queued chunks never share
            // storage. The lock is held across the blocking read, so the consumer can only start
            // waiting between chunks.
            while (true) {
                synchronized (this.lock) {
                    long currentTimeMillis = System.currentTimeMillis();
                    byte[] bArr = new byte[1024];
                    try {
                        int read = this.wrapped.read(bArr);
                        String str = OfflineResourceStreamFetcher.TAG;
                        System.currentTimeMillis();
                        LinkedList<ByteBuffer> linkedList = this.cachedBuffers;
                        // A read of 0 or -1, or a queue already released by close, ends the loop
                        // and sets done. The notify wakes a consumer parked in read().
                        if (read > 0 && linkedList != null) {
                            // The queue is its own monitor, separate from lock, so
                            // prepareReadBuffer can remove chunks without taking lock.
                            synchronized (linkedList) {
                                linkedList.addLast(new ByteBuffer(bArr, read));
                            }
                            this.cachedCount += read;
                            this.lock.notify();
                        } else {
                            String str2 = OfflineResourceStreamFetcher.TAG;
                            this.done = true;
                            this.lock.notify();
                            return;
                        }
                    } catch (IOException e2) {
                        String str3 = OfflineResourceStreamFetcher.TAG;
                        e2.getMessage();
                        this.failed = true;
                        this.done = true;
                        this.lock.notify();
                        return;
                    }
                }
            }
        }

        /**
         * Switches to the next chunk only when the current one is used up. Since readedIndex is
         * the last byte returned, reaching avaliable()-1 means the chunk is exhausted. For
         * example, in a 300-byte chunk, index 299 triggers the switch and resets the index to -1.
         */
        private void prepareReadBuffer() {
            synchronized (this.cachedBuffers) {
                if ((this.readByteBuffer == null || this.readedIndex >= this.readByteBuffer.avaliable() - 1) && this.cachedBuffers.size() > 0) {
                    this.readedIndex = -1;
                    this.readByteBuffer = this.cachedBuffers.removeFirst();
                    if (this.readByteBuffer != null) {
                        String str = OfflineResourceStreamFetcher.TAG;
                        this.readByteBuffer.avaliable();
                    }
                }
            }
        }

        /**
         * Returns -1 whenever no chunk is ready. read() treats that as a reason to wait or finish,
         * not as end of stream on its own.
         */
        private int readFromReadBuffer() {
            prepareReadBuffer();
            if (this.readByteBuffer == null || this.readedIndex >= this.readByteBuffer.avaliable() - 1) {
                return -1;
            }
            this.readedCount++;
            this.readedIndex++;
            // Masking with 255 makes a byte such as 0xFF return 255 instead of the negative value
            // that would look like end of stream.
            return this.readByteBuffer.getBytes()[this.readedIndex] & 255;
        }

        /**
         * Copies the headers into a map of name to values; a name sent more than once keeps all
         * its values in one list.
         */
        public Map<String, List<String>> getResponseHeaders() {
            if (this.response == null) {
                return null;
            }
            HashMap<String, List<String>> hashMap = new HashMap<>();
            Headers headers = this.response.headers();
            for (String str : headers.names()) {
                hashMap.put(str, headers.values(str));
            }
            return hashMap;
        }

        /**
         * Tries the queue first. If that is empty and the reader is not done, it waits once on
         * lock for a notify and then tries again. A -1 after that second try is returned, and if
         * done is set the queue is released so later calls return -1 at once.
         */
        @Override
        public int read() {
            if (this.readedCount == 0) {
                String str = OfflineResourceStreamFetcher.TAG;
            }
            if (this.cachedBuffers == null) {
                return -1;
            }
            int readFromReadBuffer = readFromReadBuffer();
            if (readFromReadBuffer >= 0) {
                return readFromReadBuffer;
            }
            synchronized (this.lock) {
                if (!this.done) {
                    String str2 = OfflineResourceStreamFetcher.TAG;
                    try {
                        // An interrupt is only printed; control falls through to the second
                        // attempt.
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            int readFromReadBuffer2 = readFromReadBuffer();
            if (readFromReadBuffer2 >= 0) {
                return readFromReadBuffer2;
            }
            String str3 = OfflineResourceStreamFetcher.TAG;
            if (this.done) {
                release();
            }
            return -1;
        }
    }

    /**
     * Opens the cached HTML only if it exists, is a regular file and is non-empty. On success it
     * records the file as the current page's HTML in mOfflineConfig, when one exists, and updates
     * the file's time through OfflineDiskStore. Returns null if opening fails.
     */
    private InputStream htmlInputStreamFromCache(String str) {
        File findHtmlCache = this.mOfflineStore.findHtmlCache(str);
        if (findHtmlCache == null || !findHtmlCache.exists() || !findHtmlCache.isFile() || findHtmlCache.length() == 0) {
            return null;
        }
        findHtmlCache.getName();
        try {
            InputStream fileInputStream = new FileInputStream(findHtmlCache);
            if (this.mOfflineConfig != null) {
                OfflineConfig.AssetConfig assetConfig = new OfflineConfig.AssetConfig();
                assetConfig.setUrl(str);
                assetConfig.setPath(findHtmlCache.getPath());
                this.mOfflineConfig.setHtml(assetConfig);
            }
            OfflineDiskStore.updateFileTime(findHtmlCache);
            return fileInputStream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the resources referenced by the saved HTML and records each one in the given config
     * (mOfflineConfig by default), then persists that config under its own key.
     */
    private void updateOfflineConfig(String str, byte[] bArr) {
        updateOfflineConfig(str, bArr, this.mOfflineConfig);
    }

    /**
     * Existing entries are looked up in the config already saved for this URL, so a resource
     * cached on an earlier visit keeps its stored entry. Resources not found there are added with
     * a null and 0.
     */
    private void updateOfflineConfig(String str, byte[] bArr, OfflineConfig offlineConfig) {
        // The parsed document is null when the bytes are null or decoding fails.
        Set<String> htmlResources = OfflinePageFetcher.getHtmlResources(str, useHtmlFromResponse(bArr), null);
        OfflineConfig config = this.mConfigManager.getConfig(str);
        for (String next : htmlResources) {
            new OfflineConfig.AssetConfig().setUrl(next);
            OfflineConfig.AssetConfig findResourceConfig = config != null ? config.findResourceConfig(next) : null;
            if (findResourceConfig != null) {
                offlineConfig.updateResource(next, findResourceConfig);
            } else {
                offlineConfig.updateResource(next, null, 0L);
            }
        }
        this.mConfigManager.saveConfig(offlineConfig);
    }

    /**
     * Always decodes as UTF-8, whatever charset the response declared. Returns null for null input
     * or when decoding throws a RuntimeException.
     */
    private static Document useHtmlFromResponse(byte[] bArr) {
        String str;
        if (bArr == null) {
            return null;
        }
        try {
            str = IOUtils.toString(bArr, "utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            str = null;
        }
        if (str == null) {
            return null;
        }
        return Jsoup.parse(str);
    }

    /**
     * Outcomes: no response means the cached file. A 304 also means the cached file, with headers
     * and the config's update time refreshed only if that file opened. A 2xx with a body gives a
     * capturing stream when z is true, otherwise a plain proxy. Any other status, or a missing
     * body, gives null.
     */
    private InputStream getHtmlStreadmFromNetworkOrCache(String str, Map<String, String> map, boolean z) {
        String str2 = str;
        Response downloadHtml = this.mOfflineFetcher.downloadHtml(this.mContext, str2, map, 5000L);
        if (downloadHtml == null) {
            return htmlInputStreamFromCache(str2);
        }
        Headers headers = downloadHtml.headers();
        // 304 Not Modified means the server accepts the stored copy, so the network body is not
        // used.
        if (downloadHtml.code() == 304) {
            InputStream htmlInputStreamFromCache = htmlInputStreamFromCache(str2);
            if (htmlInputStreamFromCache != null) {
                this.mOfflineStore.saveHeaders(str2, headers);
                OfflineConfig config = this.mConfigManager.getConfig(str2);
                if (!(config == null || config.getHtml() == null)) {
                    config.getHtml().setUpdateTime(System.currentTimeMillis());
                    this.mConfigManager.saveConfig(config);
                }
            }
            // The 304 response is closed on both branches, because only the file stream is
            // returned.
            downloadHtml.close();
            return htmlInputStreamFromCache;
        }
        if (downloadHtml.code() >= 200 && downloadHtml.code() < 300) {
            if (downloadHtml.body() == null) {
                downloadHtml.close();
                return null;
            } else if (z) {
                this.mOfflineStore.saveHeaders(str2, headers);
                return new OfflineHtmlProxyStream(str, downloadHtml);
            } else {
                return new OkHttpProxyStream(downloadHtml);
            }
        }
        downloadHtml.close();
        return null;
    }

    /**
     * Serves the cached file while the stored max-age has not run out. Once it has, the file is
     * still served if OfflineManager.isConfigFresh accepts the page's saved config, and null is
     * returned otherwise.
     */
    public InputStream getHtmlInputStreamFromCache(String str) {
        if (!this.mOfflineStore.isCacheExpired(str)) {
            InputStream htmlInputStreamFromCache = htmlInputStreamFromCache(str);
            if (htmlInputStreamFromCache != null) {
                return htmlInputStreamFromCache;
            }
        }
        if (!OfflineManager.isConfigFresh(this.mConfigManager.getConfig(str))) {
            return null;
        }
        return htmlInputStreamFromCache(str);
    }

    /**
     * Starts a fresh config, keyed by the URL's domain, before downloading. Cache hits and
     * capturing streams from this call record into it, so this must run before the stream for the
     * page is created.
     */
    public InputStream getHtmlInputStreamFromNetwork(String str, Map<String, String> map, boolean z) {
        this.mOfflineConfig = new OfflineConfig();
        this.mOfflineConfig.setHtmlUrl(DomainParser.parseDomain(str));
        return getHtmlStreadmFromNetworkOrCache(str, map, z);
    }

    /**
     * Looks the resource up only through the page's saved config and opens the file recorded
     * there. Returns null when there is no config, no entry or no path, or when the file is
     * missing, not a regular file or empty.
     */
    public InputStream getResourceInputStreamFromCache(String str, String str2) {
        OfflineConfig config = this.mConfigManager.getConfig(str);
        if (config == null) {
            return null;
        }
        OfflineConfig.AssetConfig findResourceConfig = config.findResourceConfig(str2);
        if (findResourceConfig == null) {
            String.format("readResourceFromCache error: not found resource '%s' in html '%s", new Object[]{str2, str});
            return null;
        }
        String path = findResourceConfig.getPath();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            String name = file.getName();
            return new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
