// Stand-in for the Fyber FairBid (Digital Turbine)'s g8$a: only the members this app calls.
package com.fyber.fairbid;

public class g8$a {
    public static void a(Object p0, Object p1, Object p2) {
    }
}
