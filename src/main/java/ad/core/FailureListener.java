/*
 * Callback that CacheEntry fires when its image cannot be downloaded or decoded.
 */
package ad.core;

public interface FailureListener {

    void onFailure();
}
