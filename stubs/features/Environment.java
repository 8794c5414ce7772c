// Stand-in for the Facebook SDK's test-environment check: the app never runs as a test.
package features;

public final class Environment {

    private Environment() {
    }

    public static boolean isTestMode() {
        return false;
    }
}
