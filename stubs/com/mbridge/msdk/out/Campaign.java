// Stand-in for the Mintegral (MBridge) SDK's Campaign: a native ad's content (never produced by the stand-in loads).
package com.mbridge.msdk.out;

public interface Campaign {
    String getAppName();

    String getAppDesc();
}
