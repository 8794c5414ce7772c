/*
 * Result of a bridge call: success uses code 0, an empty message and the given data, while error
 * keeps the code and message with null data.
 */
package jsbridge2;

import com.google.gson.JsonObject;

public class JsResponse {
    public int code;
    public String message;
    public JsonObject data;

    public static JsResponse success(JsonObject jsonObject) {
        return new JsResponse(0, "", jsonObject);
    }

    public static JsResponse error(int code, String message) {
        return new JsResponse(code, message, null);
    }

    public JsResponse(int code, String message, JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
