package app.sdk;

import ad.api.AdMarker;

/**
 * Told when an ad network's initialisation starts and completes; each of these registers the
 * network through {@link #register()}.
 */
public interface AdInitHandler extends AdMarker {

    void register();

    default void init() {
        register();
    }

    default void onInit() {
        register();
    }

    default void onInitComplete() {
        register();
    }
}
