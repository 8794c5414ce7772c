// Stand-in for the Fyber FairBid (Digital Turbine)'s Rewarded: only the members this app calls.
package com.fyber.fairbid.ads;

public class Rewarded {
    public static void a(Object p0, Object p1) {
    }
    public static void c(Object p0) {
    }
    public static void a(Object p0) {
    }
}
