// Stand-in for the Fyber FairBid (Digital Turbine)'s x2: only the members this app calls.
package com.fyber.fairbid;

public class x2 {
    public static boolean a(Object p0) {
        return false;
    }
}
