// Stand-in for the Facebook SDK's instrument error report: one report file read back, named by its
// file and holding the JSON it was written with.
package errors;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReport {

    public final String id;
    public final JSONObject payload;
    public final long timestamp;

    /** A file that cannot be read or parsed gives a report without payload. */
    public ErrorReport(File file) {
        id = file.getName();
        timestamp = file.lastModified();
        JSONObject json = null;
        try {
            json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
        }
        payload = json;
    }

    @Override
    public String toString() {
        return payload == null ? null : payload.toString();
    }
}
