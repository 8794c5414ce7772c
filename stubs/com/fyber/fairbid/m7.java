// Stand-in for the Fyber FairBid (Digital Turbine)'s m7: only the members this app calls.
package com.fyber.fairbid;

public class m7 {
    public static void a(Object p0, Object p1) {
    }
}
