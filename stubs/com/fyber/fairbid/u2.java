// Stand-in for the Fyber FairBid (Digital Turbine)'s u2: only the members this app calls.
package com.fyber.fairbid;

public class u2 {
    public static void Ԩ(Object p0, Object p1, Object p2, Object p3) {
    }
}
