// Stand-in for the Fyber FairBid (Digital Turbine)'s d9: only the members this app calls.
package com.fyber.fairbid;

public class d9 {
}
