// Stand-in for the Pangle (ByteDance) SDK's TTNativeExpressAd: an express ad (never produced by the stand-in loads).
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
