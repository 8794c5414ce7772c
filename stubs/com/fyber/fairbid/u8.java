// Stand-in for the Fyber FairBid (Digital Turbine)'s u8: only the members this app calls.
package com.fyber.fairbid;

public class u8 {
    public static void Ԩ(Object p0, Object p1) {
    }
    public static void Ϳ(Object p0, Object p1) {
    }
}
