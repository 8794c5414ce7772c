// Stand-in for the Fyber FairBid SDK's mediation controller: holds the adapter pool and the
// listener told when a request completes.
package controller;

import com.fyber.fairbid.mediation.adapter.AdapterPool;

import ads.AdRequest2;

public class MediationController {
    public interface RequestListener {
        void onRequestComplete(AdRequest2 request, int status);
    }

    public final AdapterPool adapterPool;
    public final RequestListener listener;

    public MediationController(AdapterPool adapterPool, RequestListener listener) {
        this.adapterPool = adapterPool;
        this.listener = listener;
    }
}
