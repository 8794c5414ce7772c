// Stand-in for the Fyber FairBid (Digital Turbine)'s t4: only the members this app calls.
package com.fyber.fairbid;

public class t4 {
    public static void a(Object p0) {
    }
}
