// Stand-in for the Fyber FairBid (Digital Turbine)'s n8: only the members this app calls.
package com.fyber.fairbid;

public class n8 {
    public static void Ϳ(Object p0, Object p1) {
    }
    public static void ԩ(Object p0, Object p1) {
    }
}
