// Stand-in for the Fyber FairBid (Digital Turbine)'s MediationManager: only the members this app calls.
package com.fyber.fairbid.mediation;

public class MediationManager {
    public static void a(Object p0, Object p1, Object p2) {
    }
    public static void a(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void a(Object p0, Object p1) {
    }
    public static void h(Object p0) {
    }
}
