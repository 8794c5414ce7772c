// Stand-in for the Fyber FairBid (Digital Turbine)'s k0: only the members this app calls.
package com.fyber.fairbid;

public interface k0 {
}
