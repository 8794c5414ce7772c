// Stand-in for the Fyber FairBid (Digital Turbine)'s NetworkAdapter: only the members this app calls.
package com.fyber.fairbid.mediation.abstr;

public class NetworkAdapter {
}
