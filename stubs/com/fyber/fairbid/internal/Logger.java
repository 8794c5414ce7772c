// Stand-in for the Fyber FairBid (Digital Turbine)'s Logger: only the members this app calls.
package com.fyber.fairbid.internal;

public class Logger {
    public static void a(Object p0) {
    }
}
