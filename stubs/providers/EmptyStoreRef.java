// Stand-in for the Firebase components SDK's empty provider: the value of a provider that has not
// been handed one yet.
package providers;

import app.deferred.StoreActionRef;

public final class EmptyStoreRef implements StoreActionRef {

    public static final EmptyStoreRef INSTANCE = new EmptyStoreRef();

    private EmptyStoreRef() {
    }

    @Override
    public Object get() {
        return null;
    }
}
