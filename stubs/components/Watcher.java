// Stand-in for Firebase components' library version component: only the shape of the extractor
// that reads a value (such as a version) from the app context.
package components;

public final class Watcher {

    /** Reads a value from the given input (a Context). */
    public interface Listener {
        String extract(Object input);
    }

    private Watcher() {
    }
}
