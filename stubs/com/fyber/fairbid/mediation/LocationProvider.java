// Stand-in for the Fyber FairBid (Digital Turbine)'s LocationProvider: only the members this app calls.
package com.fyber.fairbid.mediation;

public class LocationProvider {
    public interface b {
    }
}
