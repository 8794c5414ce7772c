// Stand-in for the Fyber FairBid SDK's EventStream: only its event listener type (d) is used.
package com.fyber.fairbid.common.lifecycle;

public class EventStream {
    public interface d {
        void onEvent(Object event);
    }
}
