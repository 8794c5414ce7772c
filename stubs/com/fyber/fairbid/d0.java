// Stand-in for the Fyber FairBid SDK's internal d0: a test on a value.
package com.fyber.fairbid;

public interface d0 {
    boolean a(Object input);
}
