// Stand-in for the InMobi's u7: only the members this app calls.
package com.inmobi.media;

public class u7 {
    public static void a(Object p0) {
    }
    public static void d(Object p0) {
    }
}
