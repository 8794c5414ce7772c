// Stand-in for the Fyber FairBid (Digital Turbine)'s q7: only the members this app calls.
package com.fyber.fairbid;

public class q7 {
}
