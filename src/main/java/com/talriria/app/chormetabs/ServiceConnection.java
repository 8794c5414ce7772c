/*
 * Adapts Custom Tabs service connection callbacks to a CustomTabsConnectionListener, forwarding
 * the connected client and disconnect events. The listener is held through a WeakReference, so
 * this connection does not keep it alive. Once the listener has been collected, both callbacks do
 * nothing.
 */
package com.talriria.app.chormetabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

import browser.tabs.CustomTabsConnectionListener;

public class ServiceConnection extends CustomTabsServiceConnection {
    private WeakReference<CustomTabsConnectionListener> mConnectionCallback;

    public ServiceConnection(CustomTabsConnectionListener connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        // Null when the listener has been garbage-collected, in which case the connected client is
        // dropped.
        CustomTabsConnectionListener connectionListener = mConnectionCallback.get();
        if (connectionListener != null) {
            connectionListener.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsConnectionListener connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }
}
