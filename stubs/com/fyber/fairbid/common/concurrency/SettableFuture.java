// Stand-in for the Fyber FairBid (Digital Turbine)'s SettableFuture: only the members this app calls.
package com.fyber.fairbid.common.concurrency;

public class SettableFuture {
    public interface Listener {
    }
}
