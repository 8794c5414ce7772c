// Stand-in for the Mintegral (MBridge) SDK's MBNativeHandler: a load reports "no fill".
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once with "no fill" and never calls onAdLoaded; the SDK loads from its network
     * first.
     */
    public void load() {
        if (listener != null) {
            listener.onAdLoadError("no fill");
        }
    }

    public void release() {
        listener = null;
    }
}
