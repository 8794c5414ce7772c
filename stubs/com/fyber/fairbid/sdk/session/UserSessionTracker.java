// Stand-in for the Fyber FairBid (Digital Turbine)'s UserSessionTracker: only the members this app calls.
package com.fyber.fairbid.sdk.session;

public class UserSessionTracker {
    public static void a(Object p0, Object p1, Object p2) {
    }
}
