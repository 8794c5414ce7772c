// Stand-in for the InMobi's b: only the members this app calls.
package com.inmobi.ads.controllers;

public class b {
    public static void a(Object p0, Object p1) {
    }
}
