package app.cache;

/**
 * Keeps the image pipeline settings given at start-up.
 */
public class AdvertCacheInit {

    public static ActivationTracker config;

    public static synchronized void initialize(ActivationTracker tracker) {
        config = tracker;
    }
}
