// Stand-in for the Firebase Crashlytics report JSON transform: reads the parts of a stored report
// back from JSON as plain values, maps and entries.
package parsing;

import android.util.JsonReader;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import encoding.Encoder;

public final class JsonTransform {

    public static final Encoder ENCODER = new Encoder();

    /** Reads one value from a reader positioned at it. */
    public interface Reader {
        Object readFromJson(JsonReader reader) throws IOException;
    }

    private JsonTransform() {
    }

    /**
     * Reads one object into a map from each name to its value, in the order read. A repeated name
     * keeps its last value.
     */
    public static Map<String, Object> readRecord(JsonReader reader) throws IOException {
        Map<String, Object> record = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            record.put(name, readValue(reader));
        }
        reader.endObject();
        return record;
    }

    /**
     * Reads one object holding a "key" and a "value" string. Unknown names are skipped; a missing
     * one ends in IllegalStateException.
     */
    public static Map.Entry<String, String> readEntry(JsonReader reader) throws IOException {
        String key = null;
        String value = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                key = reader.nextString();
            } else if (name.equals("value")) {
                value = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        String missing = "";
        if (key == null) {
            missing = " key";
        }
        if (value == null) {
            missing = missing + " value";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /**
     * Reads the next value as it stands: a string, a number (a Long when it is whole, else a
     * Double), a boolean, null, a list of values or a map as readRecord reads it.
     */
    public static Object readValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            case BEGIN_OBJECT:
                return readRecord(reader);
            case NUMBER:
                String number = reader.nextString();
                try {
                    return Long.valueOf(number);
                } catch (NumberFormatException e) {
                    return Double.valueOf(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }
}
