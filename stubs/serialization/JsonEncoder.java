// Stand-in for the Firebase encoders' JSON data encoder: writes the value as JSON with Gson.
package serialization;

import java.io.Writer;

import com.google.gson.Gson;

public class JsonEncoder {

    public void encode(Object value, Writer writer) {
        new Gson().toJson(value, writer);
    }
}
