/*
 * Reports the active network as code 0, 1 or 2, and offers log, size-formatting and file-reading
 * helpers. isNetworkAvailable defers to the ad.core class of the same name.
 */
package ad.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Network type codes: 0 no connection, 1 wifi, 2 mobile data.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as no connection.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi, such as ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static int getType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ad.core.NetworkUtils.isNetworkAvailable(context);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(long size) {
        Log.d("NetworkUtils", formatSize(size));
    }

    public static void logSize(long size) {
        Log.d("NetworkUtils", formatSize(size));
    }

    /** Formats a byte count as B, KB, MB or GB with two decimals above bytes. */
    public static String formatSize(long size) {
        // For example, 1023 gives "1023B" and 1536 gives "1.50KB"; negative sizes also fall into
        // this first branch.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        // 1024*1024*1024 still fits in an int, and sizes from that value up reach the GB line, so
        // 3221225472 gives "3.00GB".
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    public static String readFile(File file) throws IOException {
        // Reads the whole file into memory as UTF-8.
        return FileUtils.readFileToString(file, "UTF-8");
    }
}
