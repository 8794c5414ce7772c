// Stand-in for the Fyber FairBid (Digital Turbine)'s FetchResult: only the members this app calls.
package com.fyber.fairbid.common.lifecycle;

public class FetchResult {
}
