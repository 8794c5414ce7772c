/*
 * Receives notice when the custom tabs service client connects or disconnects.
 */
package browser.tabs;

import androidx.browser.customtabs.CustomTabsClient;

public interface CustomTabsConnectionListener {

    void onServiceDisconnected();

    void onServiceConnected(CustomTabsClient client);

}
