/*
 * Base for the messages here. The type number set at construction selects behaviour in toByteArray
 * and in ProbeUtils.estimateSize. Serializing to and parsing from byte arrays wraps the abstract
 * stream methods writeTo and mergeFrom with size and end-of-input checks. readFully loops over an
 * overridable read, and members a subclass leaves alone return a neutral value or throw
 * UnsupportedOperationException.
 */
package net.melvirex.probe;

import android.app.Application;

import com.xiaomi.push.c;
import com.xiaomi.push.d;
import com.xiaomi.push.ei;

import java.io.IOException;

import ad.api.AdMarker;
import ad.config.AdConfig;

public abstract class ProtoMessage implements com.facebook.imagepipeline.producers.u79c_2 {
    public int type;

    public int getSerializedSize() {
        return 0;
    }

    public ProtoMessage(int type) {
        this.type = type;
    }

    /**
     * Subclasses that serialize must override this, because toByteArray allocates exactly this
     * many bytes.
     */
    public int computeSerializedSize() {
        return -1;
    }

    public abstract void writeTo(c output) throws IOException;

    public ProtoMessage parseFrom(byte[] data) throws d {
        // The whole array is parsed from offset 0 through the array's length.
        return this.mergeFrom(data, 0, data.length);
    }

    public void writeTo(byte[] data, int offset, int length) {
        try {
            c output = new c(data, offset, length);
            this.writeTo(output);
            // A nonzero difference between these two counters of the output is treated as a short
            // write, which catches a size computation that overstates what writeTo emits.
            int remaining = output.Ԩ - output.ԩ;
            if (remaining != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    public ProtoMessage mergeFrom(byte[] data, int offset, int length) throws d {
        try {
            ProtoReader input = new ProtoReader(data, offset, length);
            this.mergeFrom(input);
            // Parsing must end on tag 0. Otherwise the reader's check fails.
            input.checkLastTagWas(0);
            return this;
        } catch (d e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    public abstract ProtoMessage mergeFrom(ProtoReader input) throws IOException;

    public void setLimit(int i) {
    }

    public byte[] toByteArray() {
        // Only type 4 is serialized, so every other type yields null rather than bytes.
        switch (this.type) {
            case 4: {
                int size = this.computeSerializedSize();
                byte[] bytes = new byte[size];
                this.writeTo(bytes, 0, bytes.length);
                return bytes;
            }
            default:
                return null;
        }
    }

    public void load(Application application, AdMarker marker, AdConfig config) {
        throw new UnsupportedOperationException();
    }

    public String getName() {
        throw new UnsupportedOperationException();
    }

    public int readFully(byte[] b, int off, int len) {
        try {
            int count;
            int t;
            // read is retried on the remaining span until len bytes arrive. If it returns 4 and
            // then 6 for len 10, the result is 10. If it returns 4 and then 0, the message reports
            // 10 tried and 4 got.
            for(count = 0; count < len; count += t) {
                t = this.read(b, off + count, len - count);
                if (t <= 0) {
                    throw new ei("Cannot read. Remote side has closed. Tried to read " + len + " bytes, but only got " + count + " bytes.");
                }
            }
            return count;
        } catch (Throwable thrown) {
            // Every failure, including the ei raised above, is rethrown as is without being
            // declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public int read(byte[] b, int off, int len) throws ei {
        // The base read always throws, so readFully works only on subclasses that override read.
        throw new UnsupportedOperationException();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // declared return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
