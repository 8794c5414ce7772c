// Stand-in for the Fyber FairBid (Digital Turbine)'s a5: only the members this app calls.
package com.fyber.fairbid;

public class a5 {
}
