// Stand-in for the Fyber FairBid (Digital Turbine)'s c8: only the members this app calls.
package com.fyber.fairbid;

public class c8 {
}
