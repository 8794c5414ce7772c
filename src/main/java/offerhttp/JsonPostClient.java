/*
 * Sends offer-wall requests as JSON POSTs and turns each reply into a single callback call. post
 * builds the call with OkHttpUtils, adds a digest header computed by digest from the same string,
 * starts it with a StringCallback and returns the call. That callback chooses between success and
 * error; with a null callback the outcome is dropped.
 */
package offerhttp;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.nio.charset.StandardCharsets;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * The offer wall's client. POSTs a JSON body through the shared OkHttpUtils client with a
 * "Digest: SHA-256=<base64>" header over the body. A reply whose "code" (else "ret") is 0 has its
 * "data" parsed and passed to onSuccess; any other reply, and any failure, ends in onError.
 */
public class JsonPostClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static <T> RequestCall post(String url, String json, final ResponseParser<T> parser,
                                       final ResponseCallback<T> callback) throws DigestException {
        RequestCall call = OkHttpUtils.postString()
                .url(url)
                .content(json)
                .mediaType(JSON)
                .addHeader("Digest", "SHA-256=" + digest(json))
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                if (callback == null) {
                    return;
                }
                T data;
                try {
                    // A reply that is not a JSON object, e.g. an array, throws here and ends in
                    // onError through the catch.
                    JsonObject object = JsonParser.parseString((String) response).getAsJsonObject();
                    // "code" wins when both keys exist; e.g. {"ret":0} succeeds but
                    // {"code":1,"ret":0} fails. A non-numeric code throws in getAsInt and is
                    // caught.
                    JsonElement code = object.has("code") ? object.get("code") : object.get("ret");
                    if (code == null || code.getAsInt() != 0) {
                        callback.onError();
                        return;
                    }
                    // A missing "data" field hands null to the parser.
                    data = parser.parse(object.get("data"));
                } catch (Exception e) {
                    callback.onError();
                    return;
                }
                // Called outside the try, so an exception thrown by onSuccess does not turn into
                // an onError call.
                callback.onSuccess(data);
            }
        });
        return call;
    }

    public static String digest(String json) throws DigestException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new DigestException(e);
        }
        md.update(json.getBytes(StandardCharsets.UTF_8));
        // Sized by the algorithm: 32 bytes for SHA-256, which Base64 encodes as 44 characters with
        // no line breaks.
        byte[] out = new byte[md.getDigestLength()];
        md.digest(out, 0, out.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
