// Stand-in for the Fyber FairBid (Digital Turbine)'s Rewarded: only the members this app calls.
package com.fyber.fairbid.ads;

public class Rewarded {
}
