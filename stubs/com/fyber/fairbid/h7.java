// Stand-in for the Fyber FairBid (Digital Turbine)'s h7: only the members this app calls.
package com.fyber.fairbid;

public class h7 {
    public static void a(Object p0, Object p1) {
    }
}
