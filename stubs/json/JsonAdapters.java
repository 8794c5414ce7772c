// Stand-in for the Firebase Crashlytics report JSON transform as these callers name it: its
// encoder, the shape of a part reader and the reading of a frame list.
package json;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import encoders.Factory;
import model.Frames;
import parsing.JsonTransform;

public final class JsonAdapters {

    public static final Factory DEFAULT = new Factory();

    /** Reads one part of a report from a reader positioned at it. */
    public interface Listener extends JsonTransform.Reader {
    }

    private JsonAdapters() {
    }

    /** Reads an array, each element with the given reader. */
    public static Frames readFrames(JsonReader reader, JsonTransform.Reader itemReader) throws IOException {
        List<Object> items = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(itemReader.readFromJson(reader));
        }
        reader.endArray();
        return new Frames(items);
    }
}
