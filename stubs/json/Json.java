// Stand-in for Google's transport runtime's log response parser: reads the JSON reply and keeps
// its nextRequestWaitMillis (0 when absent).
package json;

import java.io.Reader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Json {

    private Json() {
    }

    public static ReadResult parse(Reader reader) {
        JsonElement element = JsonParser.parseReader(reader);
        long wait = 0L;
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("nextRequestWaitMillis")) {
                wait = object.get("nextRequestWaitMillis").getAsLong();
            }
        }
        return new ReadResult(wait);
    }
}
