package thrift;

import com.xiaomi.push.ds;

/**
 * Writes a thrift struct field by field; subclasses pick the encoding.
 */
public abstract class AdConfig {

    /** A struct field: its name, wire type and id. */
    public static class Field {
        public final String name;
        public final byte type;
        public final short id;

        public Field(String name, byte type, short id) {
            this.name = name;
            this.type = type;
            this.id = id;
        }
    }

    public abstract void writeFieldBegin(Field field) throws ds;

    public abstract void writeInt(int value) throws ds;

    public abstract void writeFieldStop() throws ds;
}
