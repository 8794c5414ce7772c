// Stand-in for the Fyber FairBid (Digital Turbine)'s u6: only the members this app calls.
package com.fyber.fairbid;

public class u6 {
}
