// Stand-in for the Fyber FairBid (Digital Turbine)'s m8: only the members this app calls.
package com.fyber.fairbid;

public class m8 {
    public static void Ԩ(Object p0, Object p1) {
    }
}
