// Stand-in for the Fyber FairBid (Digital Turbine)'s o9: only the members this app calls.
package com.fyber.fairbid;

public class o9 {
}
