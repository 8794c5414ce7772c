// Stand-in for the Fyber FairBid (Digital Turbine)'s FetchOptions: only the members this app calls.
package com.fyber.fairbid.common.lifecycle;

public class FetchOptions {
}
