/*
 * Copies the url's stream into destination on the AsyncTask background thread. Then, on the main
 * thread, it hands the file to the callback if the copy finished.
 */
package app.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads url into destination in the background. The callback is told of the file only when
 * the download succeeded.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

    private final String url;
    private final File destination;
    private final Callback callback;

    public FileDownloadTask(String url, File destination, Callback callback) {
        this.url = url;
        this.destination = destination;
        this.callback = callback;
    }

    /**
     * The execute arguments are not read, because the url comes from the constructor; any
     * exception, such as a bad url or an I/O error, yields false.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Both streams close whether the copy ends or fails, and opening the output empties any
        // existing file.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // read returns -1 at end of stream, and only the bytes actually read are written.
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // On failure the callback is not called, so nothing is reported.
        if (success) {
            callback.loadRules(destination);
        }
    }

    /** Told of the downloaded file. */
    public interface Callback {
        void loadRules(File file);
    }
}
