package deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Network and file checks for the device environment report.
 */
public final class NetworkStateHelper {

    private NetworkStateHelper() {
    }

    /**
     * Returns 0 with no connection, 2 on Wi-Fi and 1 on any other network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static boolean isExecutable(String path) {
        return new File(path).canExecute();
    }
}
