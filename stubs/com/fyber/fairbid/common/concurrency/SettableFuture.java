// Stand-in for the Fyber FairBid SDK's SettableFuture: only its completion listener type is used.
package com.fyber.fairbid.common.concurrency;

public class SettableFuture {
    public interface Listener {
        void onComplete(Object result, Throwable throwable);
    }
}
