// Stand-in for the Facebook SDK's FeatureManager: no feature configuration is fetched, so every
// feature checked is reported disabled.
package internal;

public final class FeatureManager {

    public static final FeatureManager INSTANCE = new FeatureManager();

    public enum Feature {
        CrashReport,
        ErrorReport,
        AnrReport
    }

    /** Told whether a checked feature is enabled. */
    public interface Callback {
        void setEnabled(boolean enabled);
    }

    private FeatureManager() {
    }

    public static void check(Feature feature, Callback callback) {
        callback.setEnabled(false);
    }
}
