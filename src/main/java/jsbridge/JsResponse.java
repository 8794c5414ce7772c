/*
 * Result of a bridge call, serialized by JsCallback as ret, msg and params. The success factories
 * use ret 0 and an empty msg; error carries no params.
 */
package jsbridge;

import com.google.gson.JsonObject;

public class JsResponse {
    public int ret;
    public String msg;
    public JsonObject params;

    public JsResponse(int ret, String msg, JsonObject params) {
        this.ret = ret;
        this.msg = msg;
        this.params = params;
    }

    public static JsResponse success(JsonObject params) {
        return new JsResponse(0, "", params);
    }

    public static JsResponse error(int ret, String msg) {
        return new JsResponse(ret, msg, null);
    }

    public static JsResponse successWithData(JsonObject params) {
        return new JsResponse(0, "", params);
    }
}
