// Stand-in for the Fyber FairBid (Digital Turbine)'s q8: only the members this app calls.
package com.fyber.fairbid;

public class q8 {
}
