// Stand-in for the Fyber FairBid (Digital Turbine)'s b8: only the members this app calls.
package com.fyber.fairbid;

public class b8 {
    public static void Ϳ(Object p0, Object p1, Object p2, Object p3, Object p4) {
    }
}
