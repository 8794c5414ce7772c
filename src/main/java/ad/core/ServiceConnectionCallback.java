/*
 * Callback for the connect and disconnect events of a Custom Tabs service connection.
 */
package ad.core;

import androidx.browser.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    // CustomTabs Service执行与客户端连接的回调
    void onConnected(CustomTabsClient client);

    // 如果Service连接中断或崩溃时回调
    void onDisconnected();
}
