// Stand-in for the Fyber FairBid (Digital Turbine)'s ContextReference: only the members this app calls.
package com.fyber.fairbid.internal;

public class ContextReference {
    public static class a {
    }
}
