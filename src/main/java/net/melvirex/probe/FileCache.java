/*
 * Writes Thrift binary fields to a NetworkEngine through one 4-byte scratch buffer: a struct is
 * each field's writeFieldBegin and value, then writeFieldStop. The shared buffer means one
 * instance must not be written from two threads at once.
 */
package net.melvirex.probe;

import thrift.AdConfig;

/**
 * Thrift binary encoding: a field is its type byte and 16-bit id, an int is 4 bytes big-endian,
 * and a 0 byte ends the struct.
 */
public class FileCache extends AdConfig {

    public final NetworkEngine transport;
    public final boolean strictRead;
    public final boolean strictWrite;
    private final byte[] buffer = new byte[4];

    public FileCache(NetworkEngine transport, boolean strictRead, boolean strictWrite) {
        this.transport = transport;
        this.strictRead = strictRead;
        this.strictWrite = strictWrite;
    }

    @Override
    public void writeFieldBegin(Field field) {
        // For miscConfigVersion (type 8, id 1) this writes the bytes 08 00 01.
        writeByte(field.type);
        writeShort(field.id);
    }

    @Override
    public void writeInt(int value) {
        // Most significant byte first: 0x01020304 is written as 01 02 03 04.
        buffer[0] = (byte) (value >> 24);
        buffer[1] = (byte) (value >> 16);
        buffer[2] = (byte) (value >> 8);
        buffer[3] = (byte) value;
        transport.write(buffer, 0, 4);
    }

    @Override
    public void writeFieldStop() {
        writeByte((byte) 0);
    }

    private void writeByte(byte value) {
        buffer[0] = value;
        transport.write(buffer, 0, 1);
    }

    private void writeShort(short value) {
        buffer[0] = (byte) (value >> 8);
        buffer[1] = (byte) value;
        transport.write(buffer, 0, 2);
    }
}
