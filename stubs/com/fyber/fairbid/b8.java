// Stand-in for the Fyber FairBid (Digital Turbine)'s b8: only the members this app calls.
package com.fyber.fairbid;

public class b8 {
}
