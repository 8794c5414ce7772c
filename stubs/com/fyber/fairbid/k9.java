// Stand-in for the Fyber FairBid (Digital Turbine)'s k9: only the members this app calls.
package com.fyber.fairbid;

public class k9 {
    public static void a(Object p0, Object p1) {
    }
    public static void b(Object p0, Object p1) {
    }
}
