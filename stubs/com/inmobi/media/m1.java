// Stand-in for the InMobi's m1: only the members this app calls.
package com.inmobi.media;

public class m1 {
    public static void e(Object p0) {
    }
    public static void g(Object p0) {
    }
}
