// Stand-in for the Fyber FairBid (Digital Turbine)'s o2: only the members this app calls.
package com.fyber.fairbid;

public class o2 {
    public static class d {
    }
}
