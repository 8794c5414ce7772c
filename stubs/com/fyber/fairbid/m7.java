// Stand-in for the Fyber FairBid (Digital Turbine)'s m7: only the members this app calls.
package com.fyber.fairbid;

public class m7 {
}
