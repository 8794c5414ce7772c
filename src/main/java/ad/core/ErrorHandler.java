package ad.core;

import io.reactivex.functions.Action;

/**
 * Ends an offline page download whose stages all ran: the page config is saved and the task's
 * listener hears the page url and its local path. Without a saved page the download counts as
 * failed.
 */
public class ErrorHandler implements Action {

    public final DownloadTask task;
    public final long startTime;
    public final String url;

    public ErrorHandler(DownloadTask task, long startTime, String url) {
        this.task = task;
        this.startTime = startTime;
        this.url = url;
    }

    @Override
    public void run() {
        OfflineConfig.AssetConfig html = task.entry.getHtml();
        OfflineConfig saved = null;
        if (html != null && html.getPath() != null) {
            saved = task.store.storage.saveConfig(task.entry);
        }
        if (task.listener == null) {
            return;
        }
        if (saved != null) {
            task.listener.onComplete(url, html.getPath());
        } else {
            task.listener.onFailureWithMessage(url, "page not cached");
        }
    }
}
