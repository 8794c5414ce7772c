// Stand-in for the SafeDK (AppLovin) BrandSafetyUtils: ad clicks are not inspected.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {

    public static void detectAdClick(Intent intent, String sdkPackage) {
    }
}
