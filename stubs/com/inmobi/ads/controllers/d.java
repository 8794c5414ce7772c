// Stand-in for the InMobi's d: only the members this app calls.
package com.inmobi.ads.controllers;

public class d {
    public static void ރ(Object p0) {
    }
    public static void ނ(Object p0, Object p1) {
    }
    public static void ބ(Object p0, Object p1) {
    }
}
