// Stand-in for the Fyber FairBid (Digital Turbine)'s k9: only the members this app calls.
package com.fyber.fairbid;

public class k9 {
}
