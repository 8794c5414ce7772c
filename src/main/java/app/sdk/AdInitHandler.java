package app.sdk;

/**
 * Told when an ad network's initialisation starts and completes.
 */
public interface AdInitHandler {

    void init();

    void onInit();

    void onInitComplete();
}
