// Stand-in for the Fyber FairBid (Digital Turbine)'s NetworkResult: only the members this app calls.
package com.fyber.fairbid.mediation;

public class NetworkResult {
}
