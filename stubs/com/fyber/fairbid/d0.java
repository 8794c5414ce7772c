// Stand-in for the Fyber FairBid (Digital Turbine)'s d0: only the members this app calls.
package com.fyber.fairbid;

public interface d0 {
}
