// Stand-in for the Fyber FairBid SDK's internal k0: a callback taking one value.
package com.fyber.fairbid;

public interface k0 {
    void a(Object value);
}
