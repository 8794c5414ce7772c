// Stand-in for the Facebook SDK's feature switches: no feature configuration is fetched, so
// every feature reads as disabled.
package features;

public final class CacheItem {

    public static final CacheItem INSTANCE = new CacheItem();

    public enum Feature {
        CrashShield,
        ThreadCheck
    }

    /** Told whether a feature is enabled. */
    public interface Listener extends internal.FeatureManager.Callback {
        void setEnabled(boolean enabled);
    }

    private CacheItem() {
    }

    public static boolean isEnabled(Feature feature) {
        return false;
    }
}
