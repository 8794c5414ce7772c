// Stand-in for the Fyber FairBid (Digital Turbine)'s y3: only the members this app calls.
package com.fyber.fairbid;

public class y3 {
}
