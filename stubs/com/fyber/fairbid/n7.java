// Stand-in for the Fyber FairBid (Digital Turbine)'s n7: only the members this app calls.
package com.fyber.fairbid;

public class n7 {
}
