// Stand-in for the Fyber FairBid (Digital Turbine)'s e8: only the members this app calls.
package com.fyber.fairbid;

public class e8 {
}
