// Stand-in for the Fyber FairBid (Digital Turbine)'s PlacementsHandler: only the members this app calls.
package com.fyber.fairbid.sdk.placements;

public class PlacementsHandler {
    public static void a(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void a(Object p0, b p1) {
    }
    public static class b {
    }
}
