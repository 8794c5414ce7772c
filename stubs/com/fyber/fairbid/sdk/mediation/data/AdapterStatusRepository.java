// Stand-in for the Fyber FairBid (Digital Turbine)'s AdapterStatusRepository: only the members this app calls.
package com.fyber.fairbid.sdk.mediation.data;

public class AdapterStatusRepository {
    public static void Ϳ(Object p0, Object p1, Object p2) {
    }
    public static void Ԩ(Object p0) {
    }
}
