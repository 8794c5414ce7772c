// Stand-in for the Fyber FairBid (Digital Turbine)'s k3: only the members this app calls.
package com.fyber.fairbid;

public class k3 {
    public static class a {
    }
    public static class d {
    }
    public static void a(Object p0) {
    }
    public void Ϳ(Object p0) {
    }
}
