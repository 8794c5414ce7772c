// Stand-in for the Fyber FairBid (Digital Turbine)'s z9: only the members this app calls.
package com.fyber.fairbid;

public class z9 {
    public static void Ԩ(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void Ϳ(Object p0, Object p1) {
    }
}
