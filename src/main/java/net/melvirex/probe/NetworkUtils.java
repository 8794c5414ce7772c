// Stand-in for the push SDK's network helper: the connection state is read from the system, and
// a fetch sends nothing and fails.
package net.melvirex.probe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URL;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static String get(Context context, URL url) throws IOException {
        throw new IOException("no network in the stand-in: " + url.getHost());
    }
}
