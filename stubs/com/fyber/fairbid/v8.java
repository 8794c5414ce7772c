// Stand-in for the Fyber FairBid (Digital Turbine)'s v8: only the members this app calls.
package com.fyber.fairbid;

public class v8 {
    public static void Ԩ(Object p0, Object p1) {
    }
    public static void ԩ(Object p0, Object p1) {
    }
}
