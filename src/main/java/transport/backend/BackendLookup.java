/*
 * Finds a backend client by name; the result may be null.
 */
package transport.backend;

import androidx.annotation.Nullable;

public interface BackendLookup {
    @Nullable
     BackendClient get(String bakendName);
}
