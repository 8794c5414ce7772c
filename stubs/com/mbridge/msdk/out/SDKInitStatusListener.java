// Stand-in for the Mintegral (MBridge) SDK's SDKInitStatusListener: result of the SDK init.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
