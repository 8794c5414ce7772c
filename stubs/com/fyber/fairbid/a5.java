// Stand-in for the Fyber FairBid (Digital Turbine)'s a5: only the members this app calls.
package com.fyber.fairbid;

public class a5 {
    public static void a(Object p0, Object p1) {
    }
}
