// Stand-in for the Fyber FairBid (Digital Turbine)'s k5: only the members this app calls.
package com.fyber.fairbid;

public class k5 {
    public static void b(Object p0, Object p1, Object p2, Object p3) {
    }
}
