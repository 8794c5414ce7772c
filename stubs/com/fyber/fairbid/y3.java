// Stand-in for the Fyber FairBid (Digital Turbine)'s y3: only the members this app calls.
package com.fyber.fairbid;

public class y3 {
    public static void a(Object p0, Object p1) {
    }
}
