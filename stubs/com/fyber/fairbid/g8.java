// Stand-in for the Fyber FairBid (Digital Turbine)'s g8: only the members this app calls.
package com.fyber.fairbid;

public class g8 {
    public void b() {
    }
}
