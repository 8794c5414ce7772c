// Stand-in for the Fyber FairBid (Digital Turbine)'s EventStream: only the members this app calls.
package com.fyber.fairbid.common.lifecycle;

public class EventStream {
    public interface d {
    }
}
