/*
 * Holds the events and optional extras bytes for one send; equality and hashing work against any
 * RequestData, not only this class.
 */
package transport.backend;

import androidx.annotation.Nullable;

import java.util.Arrays;

import ads.AdInstance;

public final  class BackendRequest extends RequestData {
    public final Iterable<AdInstance> events;
    public final byte[] extras;

    public BackendRequest(Iterable<AdInstance> events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RequestData)) {
            return false;
        } else {
            RequestData other = (RequestData)o;
            // Extras are compared by content with Arrays.equals, reading the field directly when
            // the other object is also a BackendRequest; two null arrays count as equal.
            return this.events.equals(other.getEvents()) && Arrays.equals(this.extras, other instanceof BackendRequest ? ((BackendRequest)other).extras : other.getExtras());
        }
    }

    @Override
    public int hashCode() {
        // Mixes the two hashes with the 1000003 multiplier; a null extras array hashes to 0
        // through Arrays.hashCode.
        return (this.events.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.extras);
    }

    @Override
    public String toString() {
        return "BackendRequest{" +
                "events=" + this.events + ", " +
                "extras=" + Arrays.toString(this.extras) + "}";
    }

    @Override
    public Iterable<AdInstance>getEvents() {
        return this.events;
    }

    @Nullable
    @Override
    public byte[] getExtras() {
        return this.extras;
    }
}
