// Stand-in for the InMobi's m8: only the members this app calls.
package com.inmobi.media;

public class m8 {
    public static void a(Object p0) {
    }
    public static void a(Object p0, Object p1, Object p2) {
    }
}
