// Stand-in for Google's transport runtime's work initializer: it takes every context its source
// holds and hands each to the loader for a first attempt.
package batch;

import request.AdRequest2;

public final class RequestBatch {

    public final Source requestSource;
    public final Loader requestLoader;

    public RequestBatch(Source requestSource, Loader requestLoader) {
        this.requestSource = requestSource;
        this.requestLoader = requestLoader;
    }

    /** The contexts that have stored events. */
    public interface Source {

        Iterable<AdRequest2> requests();
    }

    /** Schedules the sending of a context's events; attempt counts from 1. */
    public interface Loader {

        void enqueue(AdRequest2 request, int attempt);
    }
}
