/*
 * Starts ad loads for a key in three forms, each returning a Cancellable handle that stops the
 * load.
 */
package app.loader;

import java.util.List;

import ad.core.Endpoint;

public interface AdLoaderFactory {
    Cancellable preload(String str, AdLoadListener adLoadListener);

    Cancellable loadAll(String str, List<Endpoint> list, AdLoadListener adLoadListener);

    Cancellable load(String str, LoadMarker adRequestDelegate2);
}
