/*
 * Holds a message with four optional scalar fields and a repeated string field. readFrom fills the
 * fields and marks their has-flags, and writeTo writes only fields whose flag is set.
 * computeSerializedSize must return exactly the number of bytes writeTo produces, because the base
 * toByteArray sizes its buffer from it and rejects a short write. Type 4, passed to super, is the
 * only type for which toByteArray serializes.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class NetConfigMessage extends ProtoMessage {
    public int count = 0;
    public boolean flag = false;
    public int delay = 0;
    public boolean enabled = false;
    /**
     * This starts as an immutable empty list, and readFrom swaps in an ArrayList before the first
     * add.
     */
    public List<String> values = Collections.emptyList();
    /**
     * The value -1 means the size has not been computed. Any non-negative value is returned as is
     * by getSerializedSize.
     */
    public int cachedSize = -1;

    public NetConfigMessage() {
        super(4);
    }

    @Override
    public int getSerializedSize() {
        // The size is computed lazily only once. Changing fields afterwards leaves a stale cache
        // unless computeSerializedSize is called again, as toByteArray does.
        if(this.cachedSize < 0) {
            this.computeSerializedSize();
        }

        return this.cachedSize;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
        this.readFrom(input);
        return this;
    }

    /**
     * These flags decide presence. Assigning count without setting hasCount leaves the field out
     * of both writeTo and the size.
     */
    public boolean hasCount;
    public boolean hasFlag;
    public boolean hasDelay;
    public boolean hasEnabled;

    @Override
    public void writeTo(c output) throws IOException {
        if(this.hasCount) {
            int tag = this.count;
            // count is written in two calls, first the value 8 that readFrom's case 8 matches,
            // then the value itself.
            output.ކ(8);
            output.ކ(tag);
        }

        if(this.hasFlag) {
            output.ؠ(2, this.flag);
        }

        if(this.hasDelay) {
            output.ԭ(3, this.delay);
        }

        if(this.hasEnabled) {
            output.ؠ(4, this.enabled);
        }

        Iterator it = this.values.iterator();

        while(it.hasNext()) {
            String element = (String)it.next();
            output.Ԯ(5, element);
        }

    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if(this.hasCount) {
            int tag = this.count;
            size += c.ނ(1) + c.ޅ(tag);
        }

        if(this.hasFlag) {
            size += c.ԫ(2, this.flag);
        }

        if(this.hasDelay) {
            size += c.Ϳ(3, this.delay);
        }

        if(this.hasEnabled) {
            size += c.ԫ(4, this.enabled);
        }

        int dataSize = 0;

        String element;
        for(Iterator it = this.values.iterator(); it.hasNext(); dataSize += c.Ԭ(element)) {
            element = (String)it.next();
        }

        size += dataSize;
        // One extra byte is counted per string, on top of each string's own size, for the tag that
        // precedes it.
        size += 1 * this.values.size();
        this.cachedSize = size;
        return size;
    }

    public NetConfigMessage readFrom(ProtoReader input) throws IOException {
        while(true) {
            int tag = input.readTag();
            // Each case value is the field number shifted left three bits plus the wire type,
            // matching the field numbers writeTo uses. For example, 8 is field 1 with wire type 0,
            // and 42 is field 5 with wire type 2.
            switch(tag) {
                // Tag 0 ends the parse, and mergeFrom on a byte array then checks that this was
                // the last tag read.
                case 0:
                    return this;
                case 8:
                    this.count = input.readInt32();
                    this.hasCount = true;
                    break;
                case 16:
                    this.flag = input.readBool();
                    this.hasFlag = true;
                    break;
                case 24:
                    this.delay = input.readInt32();
                    this.hasDelay = true;
                    break;
                case 32:
                    this.enabled = input.readBool();
                    this.hasEnabled = true;
                    break;
                case 42:
                    String value = input.readString();
                    // The first string replaces the immutable empty list with an ArrayList, and
                    // each later string is appended in wire order.
                    if(this.values.isEmpty()) {
                        this.values = new ArrayList();
                    }

                    this.values.add(value);
                    break;
                default:
                    // Unknown fields are skipped. If skipField returns false, parsing stops and
                    // the message built so far is returned.
                    if(input.skipField(tag)) {
                        break;
                    }

                    return this;
            }
        }
    }
}
