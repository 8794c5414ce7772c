package ad.core;

import io.reactivex.functions.Consumer;

/**
 * Ends an offline page download that failed: the task's listener hears the failure with its
 * message.
 */
public class CompletionHandler implements Consumer<Throwable> {

    public final DownloadTask task;
    public final String cacheDirectory;
    public final String url;
    public final long startTime;

    public CompletionHandler(DownloadTask task, String cacheDirectory, String url, long startTime) {
        this.task = task;
        this.cacheDirectory = cacheDirectory;
        this.url = url;
        this.startTime = startTime;
    }

    @Override
    public void accept(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onFailureWithMessage(url, throwable == null ? null : throwable.getMessage());
        }
    }
}
