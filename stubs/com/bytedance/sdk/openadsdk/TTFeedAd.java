// Stand-in for the Pangle (ByteDance) SDK's TTFeedAd: a feed ad (never produced by the stand-in loads).
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
