/*
 * Lifecycle contract for ad controllers: request data, load, show an entry, destroy.
 */
package app.interstitial;

public interface Controller {
    void request(DataRequest request);

    void destroy();

    void show(String entryId);

    void load();
}
