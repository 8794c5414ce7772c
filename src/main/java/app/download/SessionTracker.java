/*
 * Keeps one shared instance built on the application context. It queues apk downloads with the
 * system DownloadManager, which saves them to the public Downloads folder and shows a notification
 * through completion.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Hands apk links from the offer wall to the system download manager. One instance is shared.
 */
public class SessionTracker {

    public static SessionTracker instance;
    public final Context context;

    public SessionTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that only the first call creates the instance; contexts passed in later
     * calls are ignored.
     */
    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker(context);
        }
        return instance;
    }

    public void download(Context context, String url) {
        // The name is guessed from the url, taking the extension from the apk MIME type when the
        // url has none; for example, a url ending "/app.apk" gives "app.apk".
        String fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Uses the context passed to this call, not the stored one.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once, and the download runs in the system service.
        manager.enqueue(request);
    }
}
