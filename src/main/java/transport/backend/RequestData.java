/*
 * Abstract view of what is sent to a backend: the events and optional extra bytes.
 */
package transport.backend;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import ads.AdInstance;

@AutoValue
public abstract class RequestData {
    public abstract Iterable<AdInstance> getEvents();
    @Nullable
    public abstract byte[] getExtras();
}
