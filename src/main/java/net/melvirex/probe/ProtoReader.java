/*
 * Decodes protobuf wire format from a slice of a byte array, keeping a cursor (position), an
 * exclusive end (limit) and the last tag read. Callers loop on readTag and dispatch on each tag,
 * reading values or discarding them with skipField. readMessage narrows limit to a nested
 * message's length while its mergeFrom runs, then restores it, so nested reads cannot run past
 * their field. Truncated or malformed input raises d.
 */
package net.melvirex.probe;

import com.xiaomi.push.d;

import java.io.IOException;

/**
 * Reads protobuf wire format from a byte array: tags, varints, length-delimited strings and
 * nested messages, within a limit that nested messages narrow.
 */
public final class ProtoReader {

    private final byte[] buffer;
    private int position;
    /**
     * An absolute index into buffer (offset + length), not a count.
     */
    private int limit;
    /**
     * Lets checkLastTagWas confirm how a message or group ended: 0 for running out of input,
     * otherwise the end-group tag.
     */
    private int lastTag;

    public ProtoReader(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /**
     * Returns the next field tag, or 0 at the end of the input.
     */
    public int readTag() throws IOException {
        // Reaching limit is the normal end of a message, reported as tag 0 rather than as an
        // error.
        if (position >= limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (lastTag == 0) {
            throw new d("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    public void checkLastTagWas(int value) throws IOException {
        if (lastTag != value) {
            throw new d("Protocol message end-group tag did not match expected tag.");
        }
    }

    /**
     * Skips the field of the tag; returns false for an end-group tag.
     */
    public boolean skipField(int tag) throws IOException {
        // The low three bits are the wire type: 0 varint, 1 fixed 64-bit, 2 length-delimited, 3
        // start group, 4 end group, 5 fixed 32-bit.
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                skipRawBytes(8);
                return true;
            case 2:
                skipRawBytes(readRawVarint32());
                return true;
            case 3:
                // The end-group tag for the same field number; e.g. start tag 11 (field 1, type 3)
                // gives (11 >>> 3) << 3 | 4 = 12.
                int end = ((tag >>> 3) << 3) | 4;
                while (true) {
                    int next = readTag();
                    // Stops at the first end-group tag, where skipField returns false, or at the
                    // end of input; either way the tag is then checked.
                    if (next == 0 || !skipField(next)) {
                        break;
                    }
                }
                checkLastTagWas(end);
                return true;
            case 4:
                // Tells the enclosing loop that its group has ended; nothing past the tag is
                // consumed.
                return false;
            case 5:
                skipRawBytes(4);
                return true;
            default:
                throw new d("Protocol message tag had invalid wire type.");
        }
    }

    public int readInt32() throws IOException {
        return readRawVarint32();
    }

    public boolean readBool() throws IOException {
        return readRawVarint32() != 0;
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        // A negative size comes from a varint whose 32-bit truncation is negative.
        if (size < 0 || size > limit - position) {
            throw new d("While parsing a protocol message, the input ended unexpectedly.");
        }
        String result = new String(buffer, position, size, "UTF-8");
        position += size;
        return result;
    }

    /**
     * Reads a length-delimited nested message into the given one.
     */
    public void readMessage(ProtoMessage message) throws IOException {
        int length = readRawVarint32();
        if (length < 0 || length > limit - position) {
            throw new d("While parsing a protocol message, the input ended unexpectedly.");
        }
        int oldLimit = limit;
        // With limit at the nested end, readTag inside mergeFrom returns 0 exactly after the
        // nested message's last byte.
        limit = position + length;
        message.mergeFrom(this);
        // The nested message must end by running out of bytes (tag 0), not on an end-group tag.
        checkLastTagWas(0);
        position = limit;
        // Restores the outer limit so the caller continues with the enclosing message's remaining
        // fields.
        limit = oldLimit;
    }

    public byte readRawByte() throws IOException {
        if (position >= limit) {
            throw new d("While parsing a protocol message, the input ended unexpectedly.");
        }
        return buffer[position++];
    }

    public int readRawVarint32() throws IOException {
        // The cast keeps the low 32 bits, so a negative int32 written as a ten-byte varint reads
        // back as the same negative value.
        return (int) readRawVarint64();
    }

    public long readRawVarint64() throws IOException {
        long result = 0;
        // At most ten bytes are read (shifts 0 to 63); a continuation bit on the tenth byte is
        // reported as malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            // Each byte gives seven data bits, lowest group first; e.g. bytes 0xAC 0x02 give 0x2C
            // | 2 << 7 = 300.
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new d("CodedInputStream encountered a malformed varint.");
    }

    private void skipRawBytes(int size) throws IOException {
        // Bounded by limit rather than the array length, so a skip cannot leave a nested message.
        if (size < 0 || size > limit - position) {
            throw new d("While parsing a protocol message, the input ended unexpectedly.");
        }
        position += size;
    }
}
