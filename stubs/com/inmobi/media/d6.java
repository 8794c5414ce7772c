// Stand-in for the InMobi's d6: only the members this app calls.
package com.inmobi.media;

public class d6 {
    public static void a(Object p0, boolean p1, Object p2) {
    }
    public static void a(Object p0, Object p1) {
    }
    public static void c(Object p0, Object p1) {
    }
    public static void a(Object p0, Object p1, Object p2) {
    }
    public static void c(Object p0) {
    }
}
