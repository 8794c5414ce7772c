// Stand-in for the Fyber FairBid (Digital Turbine)'s l8: only the members this app calls.
package com.fyber.fairbid;

public class l8 {
    public static void c(Object p0, Object p1) {
    }
    public static void b(Object p0, Object p1) {
    }
    public static void a(Object p0, Object p1) {
    }
}
