package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi MiPush SDK's register task. The push service cannot be reached from
 * here, so running it registers nothing and no register result ever arrives: the app goes on
 * without a push token.
 */
public class u37f_2 implements Runnable {

    public final String appId;
    public final String appKey;

    public u37f_2(String appId, String appKey, String regId, String alias) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void run() {
    }
}
