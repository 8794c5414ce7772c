// Stand-in for the Fyber FairBid (Digital Turbine)'s a: only the members this app calls.
package com.fyber.fairbid;

public class a {
    public static void d(Object p0) {
    }
    public static class b {
        public static void Ϳ(Object p0) {
        }
    }
    public static void a(Object p0) {
    }
    public static void Ϳ(Object p0) {
    }
}
