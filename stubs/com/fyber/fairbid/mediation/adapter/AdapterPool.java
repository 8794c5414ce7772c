// Stand-in for the Fyber FairBid (Digital Turbine)'s AdapterPool: only the members this app calls.
package com.fyber.fairbid.mediation.adapter;

public class AdapterPool {
    public static void Ԩ(Object p0, Object p1) {
    }
    public void attachAdapter(Object request, Object instance) {
    }
    public static void Ϳ(Object p0, Object p1, Object p2, Object p3, Object p4) {
    }
}
