// Stand-in for the Fyber FairBid (Digital Turbine)'s a: only the members this app calls.
package com.fyber.fairbid;

public class a {
}
