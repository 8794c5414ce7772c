package impl;

import android.content.Context;

/**
 * A backend of the transport, known by its name and priority.
 */
public class DefaultBackend {
    public final Context context;
    public final String backendName;
    public final int priority;

    public DefaultBackend(Context context, String backendName, Integer priority) {
        this.context = context;
        this.backendName = backendName;
        this.priority = priority;
    }
}
