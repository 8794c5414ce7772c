package mediation;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.f1;
import com.fyber.fairbid.mediation.adapter.AdapterPool;

import jobs.Jobs;

import ads.AdInstance;
import ads.AdRequest2;

import controller.MediationController;

/**
 * Shared callback: as a job it attaches a request to an ad instance, as a future listener
 * it forwards the result to the adapter pool. The fields hold different objects for each use.
 */
public final class AdRequestTask implements SettableFuture.Listener, Jobs.Job {
    public final Object mediationController;
    public final Object adRequest;
    public final Object adInstance;

    public AdRequestTask(Object mediationController, Object adRequest, Object adInstance) {
        this.mediationController = mediationController;
        this.adRequest = adRequest;
        this.adInstance = adInstance;
    }

    /**
     * Job path: the fields must be a MediationController, an AdRequest2 and an AdInstance, or a
     * cast throws. The adapter is attached before the listener is told the request completed.
     */
    @Override
    public Object execute() {
        MediationController controller = (MediationController) mediationController;
        AdRequest2 request = (AdRequest2) adRequest;
        AdInstance instance = (AdInstance) adInstance;

        controller.adapterPool.attachAdapter(request, instance);
        controller.listener.onRequestComplete(request, 1);

        return null;
    }

    @Override
    public void onComplete(Object result, Throwable throwable) {
        // Listener path: the fields must be an AdapterPool, a String and an f1, and result must be
        // a Boolean or null.
        AdapterPool.Ϳ((AdapterPool) mediationController, (String) adRequest, (f1) adInstance, (Boolean) result, throwable);
    }
}
