// Stand-in for the InMobi's j9: only the members this app calls.
package com.inmobi.media;

public class j9 {
    public static void a(Object p0, Object p1) {
    }
}
