// Stand-in for the Fyber FairBid SDK's LocationProvider: only its mapping callback type (b) is used.
package com.fyber.fairbid.mediation;

public class LocationProvider {
    public interface b {
        Object apply(Object input);
    }
}
