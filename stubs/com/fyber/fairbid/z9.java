// Stand-in for the Fyber FairBid (Digital Turbine)'s z9: only the members this app calls.
package com.fyber.fairbid;

public class z9 {
}
