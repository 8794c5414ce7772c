// Stand-in for the Fyber FairBid (Digital Turbine)'s c: only the members this app calls.
package com.fyber.fairbid;

public class c {
    public static void a(Object p0, Object p1, Object p2) {
    }
}
