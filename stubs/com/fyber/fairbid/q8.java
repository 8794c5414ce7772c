// Stand-in for the Fyber FairBid (Digital Turbine)'s q8: only the members this app calls.
package com.fyber.fairbid;

public class q8 {
    public static void Ϳ(Object p0, Object p1, Object p2) {
    }
}
