// Stand-in for the Fyber FairBid (Digital Turbine)'s j7: only the members this app calls.
package com.fyber.fairbid;

public class j7 {
}
