/*
 * Downloads media into the app cache in the background, resuming from any partial file. download
 * runs an RxJava chain on the io scheduler that builds a DownloadTask, skips URLs with a live
 * call, and measures the partial file and the remote size. It then hands the task to
 * DownloadEmitter. The emitter issues a ranged request, appends to md5(url).download and emits the
 * task after each chunk. Meanwhile activeCalls maps the URL to its running Call so
 * LocalProxyServer.getProxyUrl can cancel it. When the chain completes with all bytes present, the
 * file is renamed to md5(url).mp4.
 */
package app.net.call;

import android.annotation.SuppressLint;

import com.talriria.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediaDownloader {

    public static volatile MediaDownloader instance;

    /**
     * Lazily created singleton. The volatile field and the second check inside the lock let only
     * one thread construct it.
     */
    public static MediaDownloader getInstance() {
        if (instance == null) {
            synchronized (MediaDownloader.class) {
                if (instance == null) {
                    instance = new MediaDownloader();
                }
            }
        }
        return instance;
    }

    public OkHttpClient httpClient = new OkHttpClient.Builder().build();

    // 保存当前正在下载的任务。
    public Map<String, Call> activeCalls = Collections.synchronizedMap(new HashMap<>());


    /**
     * Hashes the string's default-charset bytes with MD5 and renders each of the 16 bytes as two
     * lowercase hex digits, giving a 32-character name. %02x prints a negative byte as its
     * unsigned value, e.g. -1 becomes "ff".
     */
    public final String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuffer hex = new StringBuffer();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }


    /**
     * Prefers the external cache directory when it exists, else the internal one, and appends
     * "sv". mkdir creates only that last level, whose parent is the existing cache directory.
     */
    public String getCacheDirectory() {
        File externalCacheDir = MyApplication.getInstance().getExternalCacheDir();
        String cacheDir = externalCacheDir != null && externalCacheDir.exists() ?
                externalCacheDir.getPath() :
                MyApplication.getInstance().getCacheDir().getPath();
        cacheDir = cacheDir + "/sv";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return cacheDir;
    }

    /**
     * Issues a plain GET and closes it without reading the body, returning the reported body
     * length. It returns -1 for a failed status, an IOException, or a length of 0, so a missing
     * body also reads as unknown.
     */
    public long fetchContentLength(String url) {
        Request request = new Request.Builder().url(url).build();
        long contentLength = -1;
        try {
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return -1;
            }
            long length = response.body() != null ? response.body().contentLength() : 0;
            response.close();
            contentLength = (length == 0 ? contentLength : length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }


    /**
     * The chain runs once it is subscribed. A filter that drops the task ends the chain with
     * completion and nothing emitted, which the completion handler sees as a null lastTask.
     */
    @SuppressLint("CheckResult")
    public void download(String url, int second) {
        // A one-slot array lets the subscriber lambdas keep the latest emitted task.
        final DownloadTask[] lastTask = new DownloadTask[1];
        Observable.just(url)
                .map(DownloadTask::new)
                .map(task -> {
                    task.fileName = md5(task.url) + ".mp4";
                    task.localName = md5(task.url) + ".download";
                    return task;
                })
                .filter(task -> {
                    // A URL with a live, uncancelled call is skipped so that two transfers don't
                    // append to the same file.
                    Call call = activeCalls.get(url);
                    return call == null || call.isCanceled();
                })
                .map(task -> {
                    File localFile = new File(getCacheDirectory(), task.localName);
                    if (localFile.exists()) {
                        task.downloadedBytes = localFile.length();
                    }
                    // Example: 500 bytes on disk and a remote size of 2000 pass the next filter
                    // and resume at 500. 2000 of 2000 is dropped, as is any task whose size came
                    // back -1.
                    task.totalBytes = fetchContentLength(task.url);
                    return task;
                })
                .filter(task -> task.downloadedBytes < task.totalBytes)
                .map(task -> {
                    task.lastUpdate = System.currentTimeMillis();
                    return task;
                })
                .flatMap(task -> Observable.create(new DownloadEmitter(task)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        task -> {
                            lastTask[0] = task;
                        },
                        Throwable::printStackTrace,
                        () -> {
                            // The rename happens only when the last emitted task counted at least
                            // totalBytes. An early stop leaves the .download file in place to
                            // resume.
                            if (lastTask[0] == null || lastTask[0].downloadedBytes < lastTask[0].totalBytes) {
                                return;
                            }
                            File localFile = new File(getCacheDirectory(), md5(url) + ".download");
                            File targetFile = new File(getCacheDirectory(), md5(url) + ".mp4");
                            localFile.renameTo(targetFile);
                        });
    }


    /**
     * Runs one transfer for its task inside Observable.create. The same mutable task object is
     * emitted repeatedly, so observers read its current progress.
     */
    public class DownloadEmitter implements ObservableOnSubscribe<DownloadTask> {
        public DownloadTask task;

        public DownloadEmitter(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadTask> emitter) throws Exception {
            // state is 1 while running and becomes 4 once the response stream is fully read.
            task.state = 1;

            String url = task.url;
            long downloadedSize = task.downloadedBytes;
            long lengthToDownload = task.totalBytes;

            emitter.onNext(task);

            // The range starts at the first byte not yet on disk and ends at totalBytes.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloadedSize + "-" + lengthToDownload)
                    .url(url)
                    .build();
            Call call = httpClient.newCall(request);
            // Registering the call lets the download filter skip this URL and lets getProxyUrl
            // cancel it; the finally block removes it again.
            activeCalls.put(url, call);
            File file = new File(getCacheDirectory(), task.localName);

            InputStream is = null;
            FileOutputStream os = null;

            try {
                Response response = call.execute();
                // Resuming requires 206, so a full response is never appended after existing
                // bytes.
                if (!response.isSuccessful() || (downloadedSize > 0 && response.code() != 206)) {
                    response.close();
                    throw new IOException("Unexpected response " + response.code());
                }
                is = response.body().byteStream();
                // Append mode writes after the bytes already in the file, matching the start of
                // the range.
                os = new FileOutputStream(file, true);
                byte[] b = new byte[2048];
                int len;
                while ((len = is.read(b)) != -1) {
                    os.write(b, 0, len);
                    downloadedSize += len;

                    task.downloadedBytes = downloadedSize;
                    emitter.onNext(task);
                }
                task.state = 4;

                os.flush();
            } finally {
                // Runs on success and failure alike. A thrown exception, such as from a cancelled
                // call, reaches the subscriber's error handler instead of onComplete, so no rename
                // happens.
                activeCalls.remove(url);
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            emitter.onComplete();
        }

    }

}
