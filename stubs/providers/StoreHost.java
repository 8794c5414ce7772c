// Stand-in for the Firebase components SDK's optional provider: the provider it hands on to
// (empty until one is given) and the action waiting for it.
package providers;

import app.deferred.StoreActionRef;

import store.StoreWrapper;

public class StoreHost {

    public StoreActionRef delegate = EmptyStoreRef.INSTANCE;
    public StoreWrapper.StoreAction handler;
}
