/*
 * Wraps a Custom Tabs service connection so it forwards connect and disconnect events to a
 * callback it holds only weakly. The connection therefore does not keep the callback alive. Once
 * the callback is collected, events are dropped silently.
 */
package ad.core;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class WeakCustomTabsConnection extends CustomTabsServiceConnection {
    public WeakReference<ServiceConnectionCallback> listenerRef;
    public WeakCustomTabsConnection(ServiceConnectionCallback callback) {
        listenerRef = new WeakReference<>(callback);
    }
    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // get() returns null after collection, and then the connected client is not handed on.
        ServiceConnectionCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
