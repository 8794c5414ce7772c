// Stand-in for the Fyber FairBid (Digital Turbine)'s w4: only the members this app calls.
package com.fyber.fairbid;

public class w4 {
    public static void a(Object p0) {
    }
}
