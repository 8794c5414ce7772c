// Stand-in for the Firebase Analytics connector: no analytics is linked in, so registering a
// listener for an origin gives no handle.
package connector;

import analytics.Params;

public class Registry {

    public Entry find(String origin, Params listener) {
        return null;
    }

    /** Handle of a registered listener. */
    public static class Entry {
    }
}
