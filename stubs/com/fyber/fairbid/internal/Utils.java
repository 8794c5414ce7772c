// Stand-in for the Fyber FairBid (Digital Turbine)'s Utils: only the members this app calls.
package com.fyber.fairbid.internal;

public class Utils {
    public static void a(Object p0) {
    }
}
