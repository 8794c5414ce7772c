// Stand-in for the InMobi's cb: only the members this app calls.
package com.inmobi.media;

public class cb {
    public static void a(Object p0, Object p1) {
    }
    public static void a(Object p0) {
    }
    public static class h {
        /** A JS dialog button: the positive button confirms the page's dialog, any other cancels it. */
        public static void a(android.webkit.JsResult result, android.content.DialogInterface dialog, int which) {
            if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                result.confirm();
            } else {
                result.cancel();
            }
        }
    }
    public static void a(Object p0, Object p1, Object p2) {
    }
}
