// Stand-in for the Fyber FairBid (Digital Turbine)'s f1: only the members this app calls.
package com.fyber.fairbid;

public class f1 {
}
