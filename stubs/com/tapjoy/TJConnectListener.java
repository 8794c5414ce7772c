// Stand-in for the Tapjoy SDK's TJConnectListener: result of connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
