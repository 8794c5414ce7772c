// Stand-in for the Fyber FairBid (Digital Turbine)'s NetworkAdapter: only the members this app calls.
package com.fyber.fairbid.mediation.abstr;

public class NetworkAdapter {
    public static void Ԫ(Object p0, Object p1, Object p2, Object p3, Object p4) {
    }
    public static void Ԩ(Object p0) {
    }
}
