// Stand-in for the Fyber FairBid (Digital Turbine)'s p6: only the members this app calls.
package com.fyber.fairbid;

public class p6 {
    public static void a(Object p0) {
    }
}
