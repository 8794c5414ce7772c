// Stand-in for the Fyber FairBid (Digital Turbine)'s b1: only the members this app calls.
package com.fyber.fairbid;

public class b1 {
}
