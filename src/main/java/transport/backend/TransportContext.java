/*
 * Abstract description of where transport goes: a context, a backend name that must not be null,
 * and two tracker providers.
 */
package transport.backend;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransportContext {
    public abstract Context getContext();
    @NonNull
    public abstract String getBackendName();
    public abstract tracker.TrackerProvider getPriority();
    public abstract tracker.TrackerProvider getSecondaryPriority();


}
