// Stand-in for the Fyber FairBid (Digital Turbine)'s o8: only the members this app calls.
package com.fyber.fairbid;

public class o8 {
    public static void ԩ(Object p0, Object p1) {
    }
    public static void Ϳ(Object p0, Object p1) {
    }
}
