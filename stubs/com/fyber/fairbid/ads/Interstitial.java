// Stand-in for the Fyber FairBid (Digital Turbine)'s Interstitial: only the members this app calls.
package com.fyber.fairbid.ads;

public class Interstitial {
    public static void a(Object p0, Object p1) {
    }
    public static void c(Object p0) {
    }
    public static void b(Object p0) {
    }
}
