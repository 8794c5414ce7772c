// Stand-in for the Firebase components' library version info: only the shape of a version
// extractor.
package version;

public final class VersionInfo {

    /** Reads a version string from the given input (a Context for the SDK versions). */
    public interface Extractor {
        String getTargetSdkVersion(Object input);
    }

    private VersionInfo() {
    }
}
