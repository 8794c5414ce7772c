// Stand-in for the Fyber FairBid (Digital Turbine)'s u6: only the members this app calls.
package com.fyber.fairbid;

public class u6 {
    public static void a(Object p0, Object p1) {
    }
}
