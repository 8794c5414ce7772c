package http;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;

import app.callback.ResultCallback;
import app.config.CancelableCall;
import app.config.JsonConverter;
import app.config.ReportingStringCallback;

/**
 * The app's API client. Every call POSTs a JSON body through the shared OkHttpUtils client (set up
 * in MyApplication.init) and hands the response to a ReportingStringCallback, which reads the
 * {code, msg, data} envelope, runs the parser and answers the callback on the main thread.
 * post, request and send ask SignatureInterceptor for a "Sign" header; postJson and requestJson
 * for a "Digest" header. The returned handle cancels the request.
 */
public class HttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static CancelableCall post(String url, String json, JsonConverter parser, ResultCallback callback) {
        return enqueue(url, json, "Sign", parser, callback);
    }

    public static CancelableCall request(String url, String json, JsonConverter parser, ResultCallback callback) {
        return enqueue(url, json, "Sign", parser, callback);
    }

    public static CancelableCall send(String url, String json, JsonConverter parser, ResultCallback callback) {
        return enqueue(url, json, "Sign", parser, callback);
    }

    public static CancelableCall postJson(String url, String json, JsonConverter parser, ResultCallback callback) {
        return enqueue(url, json, "Digest", parser, callback);
    }

    public static CancelableCall requestJson(String url, String json, JsonConverter parser, ResultCallback callback) {
        return enqueue(url, json, "Digest", parser, callback);
    }

    /**
     * The header is sent as "placeholder"; SignatureInterceptor replaces it with the signature of
     * the body.
     */
    private static CancelableCall enqueue(String url, String json, String signHeader, JsonConverter parser,
                                          ResultCallback callback) {
        RequestCall call = OkHttpUtils.postString()
                .url(url)
                .content(json)
                .mediaType(JSON)
                .addHeader(signHeader, "placeholder")
                .build();
        call.execute(new ReportingStringCallback(parser, callback));
        return new CancelableCall(call);
    }
}
