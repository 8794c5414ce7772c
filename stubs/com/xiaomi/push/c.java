// Stand-in for the Xiaomi MiPush SDK's obfuscated com.xiaomi.push.c: a protobuf writer over a
// byte array, written from the protobuf wire format (varints, tags = field << 3 | wire type,
// length-delimited strings and messages). Static methods give the encoded sizes. Names are kept
// as the callers write them:
//   Ԯ writeString, ԭ writeInt32, ؠ writeBool, ֏ writeMessage, ކ writeRawVarint32,
//   ށ writeRawVarint64; static Ԩ stringSize, Ϳ int32Size, ԫ boolSize, Ԫ messageSize,
//   ނ tagSize, ޅ rawVarint32Size, Ԭ stringSizeNoTag. Ԩ is the end of the buffer, ԩ the
//   write position.
package com.xiaomi.push;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.melvirex.probe.ProtoMessage;

public class c {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;

    public final byte[] buffer;
    public final int Ԩ;
    public int ԩ;

    public c(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.ԩ = offset;
        this.Ԩ = offset + length;
    }

    public void Ԯ(int field, String value) throws IOException {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        ކ(bytes.length);
        writeRawBytes(bytes);
    }

    public void ԭ(int field, int value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        if (value >= 0) {
            ކ(value);
        } else {
            ށ(value);
        }
    }

    public void ؠ(int field, boolean value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawByte(value ? 1 : 0);
    }

    public void ֏(int field, ProtoMessage value) throws IOException {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        ކ(value.getSerializedSize());
        value.writeTo(this);
    }

    public void ކ(int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    public void ށ(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeRawByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeTag(int field, int wireType) throws IOException {
        ކ((field << 3) | wireType);
    }

    private void writeRawByte(int value) throws IOException {
        if (ԩ == Ԩ) {
            throw new IOException("Out of space: position " + ԩ + ", limit " + Ԩ);
        }
        buffer[ԩ++] = (byte) value;
    }

    private void writeRawBytes(byte[] bytes) throws IOException {
        if (Ԩ - ԩ < bytes.length) {
            throw new IOException("Out of space: position " + ԩ + ", limit " + Ԩ);
        }
        System.arraycopy(bytes, 0, buffer, ԩ, bytes.length);
        ԩ += bytes.length;
    }

    public static int Ԩ(int field, String value) {
        return ނ(field) + Ԭ(value);
    }

    public static int Ϳ(int field, int value) {
        return ނ(field) + (value >= 0 ? ޅ(value) : 10);
    }

    public static int ԫ(int field, boolean value) {
        return ނ(field) + 1;
    }

    public static int Ԫ(int field, ProtoMessage value) {
        int size = value.getSerializedSize();
        return ނ(field) + ޅ(size) + size;
    }

    public static int ނ(int field) {
        return ޅ(field << 3);
    }

    public static int ޅ(int value) {
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    public static int Ԭ(String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return ޅ(length) + length;
    }
}
