// Stand-in for the Fyber FairBid (Digital Turbine)'s AdDisplay: only the members this app calls.
package com.fyber.fairbid.common.lifecycle;

public class AdDisplay {
}
