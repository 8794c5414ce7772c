// Stand-in for the InMobi's c: only the members this app calls.
package com.inmobi.ads.controllers;

public class c {
    public static void ނ(Object p0, Object p1) {
    }
}
