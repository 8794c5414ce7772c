// Stand-in for the Fyber FairBid (Digital Turbine)'s t8: only the members this app calls.
package com.fyber.fairbid;

public class t8 {
    public void a() {
    }
}
