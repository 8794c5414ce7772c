package registry;

import android.content.Context;

/**
 * Where the transport registry finds its backends: the application context.
 */
public class RegistryConfig {
    public final Context context;

    public RegistryConfig(Context context) {
        this.context = context;
    }
}
