// Stand-in for the Xiaomi MiPush SDK's obfuscated com.xiaomi.mipush.sdk.k: the manifest checks run
// before push starts. With no push service there is nothing to check.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

public class k {

    public static void ԩ(Context context) {
    }

    public static void Ϳ(Context context, PackageInfo packageInfo) {
    }

    public static void Ԫ(Context context, PackageInfo packageInfo) {
    }
}
