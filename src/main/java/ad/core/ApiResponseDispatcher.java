/*
 * Turns the outcome of a request into a call on the callback. dispatchResponse reads the body as a
 * JSON object and takes the result code from "code", or else from "ret". On code 0 it hands the
 * whole element to the parser and calls onSuccess; on any other code it calls onFailure with the
 * first non-empty message field. handleFailure maps an HTTP status or a thrown error to a negative
 * code. Both paths share the parser and callback fixed at construction, and a null callback
 * silences every outcome.
 */
package ad.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ApiResponseDispatcher<T> {
    public final RequestCallback<T> callback;
    public final ResponseParser<T> parser;

    public ApiResponseDispatcher(ResponseParser<T> parser, RequestCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }

    public void dispatchResponse(String responseBody) {
        try {
            // Sử dụng JsonParser của Gson
            JsonParser jsonParser = new JsonParser();
            // A body that is not a JSON object, including malformed text, makes parse or
            // getAsJsonObject throw, and the outer catch reports that as -1000 with its fixed
            // message.
            JsonElement jsonElement = jsonParser.parse(responseBody);
            JsonObject responseJson = jsonElement.getAsJsonObject();

            int code;
            // Ưu tiên 'code', sau đó 'ret'
            if (responseJson.has("code")) {
                // getAsInt accepts a number or a numeric string. Any other value throws and ends
                // in the outer catch. When both keys exist, "ret" is never read.
                JsonElement el = responseJson.get("code");
                code = el.getAsInt();
            } else if (responseJson.has("ret")) {
                JsonElement el = responseJson.get("ret");
                code = el.getAsInt();
            } else {
                // -1000 is not 0, so a body with neither key still takes the failure path and gets
                // the message lookup.
                code = -1000; // Không có mã kết quả
            }

            // Only code 0 is success. For example, {"code":0,...} is parsed, while
            // {"ret":3,"msg":"x"} fails with code 3 and message "x".
            if (code == 0) {
                // Thành công: Parse dữ liệu và gọi callback.onSuccess
                if (callback != null) {
                    // The full element is passed, not a sub-object, so any descent into nested
                    // keys is the parser's job. An exception raised while parsing or inside
                    // onSuccess is caught below and reported as -1000.
                    Object data = ((JsonResponseParser) parser).parse(jsonElement);
                    callback.onSuccess((T) data);
                }
            } else {
                // Thất bại: lấy thông báo lỗi theo thứ tự ưu tiên
                String errorMsg = null;
                // Keys are tried in the order user_msg, message, msg, error. A later key is read
                // only while errorMsg is still null or empty, so an empty user_msg falls through
                // to message.
                try {
                    if (hasMessageValue(responseJson, "user_msg")) {
                        errorMsg = responseJson.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        if (hasMessageValue(responseJson, "message")) {
                            errorMsg = responseJson.get("message").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        if (hasMessageValue(responseJson, "msg")) {
                            errorMsg = responseJson.get("msg").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        if (hasMessageValue(responseJson, "error")) {
                            errorMsg = responseJson.get("error").getAsString();
                        }
                    }

                } catch (Exception ignored) {}
                // errorMsg may still be null here, either because no key held a usable value or
                // because reading one threw. The raw body is passed along so the callback can
                // inspect it.
                if (callback != null) {
                    callback.onFailure(code, errorMsg, responseBody);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                // Lỗi khi phân tích phản hồi
                callback.onFailure(-1000, "Gửi yêu cầu thất bại", responseBody);
            }
        }
    }

    /**
     * A 4xx status gives -1005 and a 5xx status gives -1002. Anything else falls to the throwable:
     * a null response (status -1) or a status such as 302 gives -1003 if the message contains
     * "timeout" in any case, and -1001 with the message otherwise.
     */
    public void handleFailure(HttpClient.Response2<String> response, Throwable throwable) {
        if (callback != null) {
            int responseCode = (response != null) ? response.code : -1;
            String body = (response != null) ? response.body : null;
            int customCode = 0;

            if (responseCode >= 400 && responseCode < 500) {
                customCode = -1005;
            } else if (responseCode >= 500 && responseCode < 600) {
                customCode = -1002;
            } else {
                // This branch is reached from the response consumers for non-200 statuses outside
                // 400–599. With no throwable it yields -1001 and an empty message; for example,
                // status 302 gives -1001 with "".
                if (throwable != null && throwable.getMessage() != null &&
                        throwable.getMessage().toLowerCase().contains("timeout")) {
                    callback.onFailure(-1003, "", body);
                    return; // Nếu đã xử lý thì return
                }
                // Lỗi kết nối chung/Lỗi không xác định
                callback.onFailure(-1001, throwable != null ? throwable.getMessage() : "", body);
                return;
            }
            callback.onFailure(customCode, "", body);

        }
    }

    /**
     * Primitives and arrays pass this check. For a one-element array, getAsString returns that
     * element's string; for any other array it throws, and the surrounding catch keeps whatever
     * message was found earlier.
     */
    private static boolean hasMessageValue(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && !el.isJsonNull() && !el.isJsonObject();
    }
}
