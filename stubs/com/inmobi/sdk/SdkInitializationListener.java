// Stand-in for the InMobi SDK's SdkInitializationListener: result of SDK init (null error on success).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
