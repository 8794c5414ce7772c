// Stand-in for the InMobi's a: only the members this app calls.
package com.inmobi.ads.controllers;

public class a {
    public static void a(Object p0, Object p1) {
    }
    public static void d(Object p0) {
    }
    public static void b(Object p0, Object p1) {
    }
}
