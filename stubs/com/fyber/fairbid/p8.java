// Stand-in for the Fyber FairBid (Digital Turbine)'s p8: only the members this app calls.
package com.fyber.fairbid;

public class p8 {
    public static void Ϳ(Object p0, Object p1, Object p2) {
    }
    public static void Ԩ(Object p0, Object p1, Object p2) {
    }
}
