// Stand-in for the Fyber FairBid (Digital Turbine)'s g8: only the members this app calls.
package com.fyber.fairbid;

public class g8 {
    public static class a {
        public static void a(Object p0, Object p1, Object p2) {
        }
    }
    public void b() {
    }
}
