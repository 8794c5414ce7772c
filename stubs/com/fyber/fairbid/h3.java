// Stand-in for the Fyber FairBid (Digital Turbine)'s h3: only the members this app calls.
package com.fyber.fairbid;

public class h3 {
    public static class c {
        public static void Ԩ(c p0, com.fyber.fairbid.common.concurrency.SettableFuture p1) {
        }
    }
    public static void Ԩ(Object p0, Object p1) {
    }
}
