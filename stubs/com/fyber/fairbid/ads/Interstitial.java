// Stand-in for the Fyber FairBid (Digital Turbine)'s Interstitial: only the members this app calls.
package com.fyber.fairbid.ads;

public class Interstitial {
}
