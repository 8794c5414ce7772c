// Stand-in for the Fyber FairBid (Digital Turbine)'s AdDisplay: only the members this app calls.
package com.fyber.fairbid.common.lifecycle;

public class AdDisplay {
    public static void Ϳ(Object p0, Object p1, Object p2) {
    }
    public static void a(Object p0, Object p1) {
    }
}
