// Stand-in for the Fyber FairBid (Digital Turbine)'s k3: only the members this app calls.
package com.fyber.fairbid;

public class k3 {
}
