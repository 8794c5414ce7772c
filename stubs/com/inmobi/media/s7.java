// Stand-in for the InMobi's s7: only the members this app calls.
package com.inmobi.media;

public class s7 {
    public static void a(Object p0, Object p1) {
    }
}
