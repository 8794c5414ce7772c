// Stand-in for the Stetho SDK's Stetho (com.facebook.stetho): no debug bridge is started.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
