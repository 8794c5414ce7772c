package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi MiPush SDK's client state that the app's push start-up sets: the
 * context, the push region and the settings that the register call records.
 */
public class u528_2 {

    public static Context Ϳ;

    public static Object Ԩ;

    public static final Map<String, Object> settings = new HashMap<>();

    public static void ԭ(Object value, String key) {
        settings.put(key, value);
    }
}
