// Stand-in for the InMobi's b6: only the members this app calls.
package com.inmobi.media;

public class b6 {
    public static void d(Object p0) {
    }
    public static void b(Object p0) {
    }
}
