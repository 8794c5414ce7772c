package ad.support;

import android.util.SparseArray;

/**
 * Holds what a resolver works from: value, a map of host to the domain that replaces it, and
 * steps, the request steps by id. Either may be unset.
 */
public class HostResolver {

    public final int kind;
    public Object value;
    public Object steps = new SparseArray<>();

    public HostResolver(int kind) {
        this.kind = kind;
    }
}
