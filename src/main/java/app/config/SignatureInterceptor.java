/*
 * Rewrites each outgoing OkHttp request before it proceeds. It adds a User-Agent header taken from
 * a shared store, and fills Sign and Digest headers that the caller set to the literal
 * "placeholder". It can also point the URL at a local back end named by a system property. The
 * user agent is loaded lazily from a file in the app's files directory, and a UserAgentUpdater is
 * started only once. Both steps run under a lock on UserAgentStore, so concurrent requests share
 * one load and one start.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.xb.jni.Encrypt;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.apache.commons.io.FileUtils;

public class SignatureInterceptor implements Interceptor {

    public Context context;

    public SignatureInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder requestBuilder = chain.request().newBuilder();

        long s1 = System.currentTimeMillis();
        String url = chain.request().url().url().toString();

        // Load the cached user agent if needed and start the updater once
        String userAgent;
        // Locking on the class serialises the lazy load and the one-time start across all threads
        // sending requests.
        synchronized (UserAgentStore.class) {
            System.currentTimeMillis();
            // A missing or unreadable file leaves the user agent null, so the file is tried again
            // on the next request.
            if (TextUtils.isEmpty(UserAgentStore.userAgent)) {
                File file = new File(context.getFilesDir(), "user_agent");
                String cached;
                if (file.exists()) {
                    try {
                        cached = FileUtils.readFileToString(file, "utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                        cached = null;
                    }
                } else {
                    cached = null;
                }
                UserAgentStore.userAgent = cached;
            }
            if (!UserAgentStore.updateStarted) {
                UserAgentStore.updateStarted = true;
                new UserAgentUpdater(context).start();
            }
            System.currentTimeMillis();
            userAgent = UserAgentStore.userAgent;
        }

        if (userAgent != null) {
            int len = userAgent.length();
            for (int i = 0; i < len;) {
                int cp = userAgent.codePointAt(i);
                // 20 (white space) -- 7f (delete)
                if (cp <= 0x1f || cp >= 0x7f) {
                    Buffer buffer = new Buffer();
                    buffer.writeUtf8(userAgent, 0, i);
                    while (i < len) {
                        // Get character
                        cp = userAgent.codePointAt(i);
                        buffer.writeUtf8CodePoint(cp > 0x1f && cp < 0x7f ? cp : '?');
                        i += Character.charCount(cp);
                    }
                    userAgent = buffer.readUtf8();
                    break;
                }
                i += Character.charCount(cp);
            }

            // addHeader appends, so a User-Agent already on the request is kept alongside this
            // one.
            requestBuilder.addHeader("User-Agent", userAgent);
        }

        // The placeholder is replaced by the Encrypt.sg result for the body text. It is removed
        // when there is no body or Encrypt fails with a link or class-definition error, so the
        // literal "placeholder" never goes out.
        if (TextUtils.equals(chain.request().headers().get("Sign"), "placeholder")) {
            String sign = null;
            String bodyStr = readRequestBody(chain.request());
            if (bodyStr != null) {
                try {
                    sign = Encrypt.sg(context, bodyStr);
                } catch (UnsatisfiedLinkError e) {
                    e.getMessage();
                } catch (NoClassDefFoundError e) {
                    e.getMessage();
                }
            }
            if (sign != null) {
                requestBuilder.header("Sign", sign);
            } else {
                requestBuilder.removeHeader("Sign");
            }
        }

        // Digest follows the same steps as Sign, reading the body again, but prefixes the value
        // with "xbsig_v1=".
        if (TextUtils.equals(chain.request().headers().get("Digest"), "placeholder")) {
            String sign = null;
            String bodyStr = readRequestBody(chain.request());
            if (bodyStr != null) {
                try {
                    sign = Encrypt.sg(context, bodyStr);
                } catch (UnsatisfiedLinkError e) {
                    e.getMessage();
                } catch (NoClassDefFoundError e) {
                    e.getMessage();
                }
            }
            if (sign != null) {
                requestBuilder.header("Digest", "xbsig_v1=" + sign);
            } else {
                requestBuilder.removeHeader("Digest");
            }
        }

        // The setting talriria.backend (e.g. http://127.0.0.1:18080) points the app's own hosts at a
        // local back end; path and query stay.
        String backend = System.getProperty("talriria.backend");
        if (!TextUtils.isEmpty(backend)) {
            // HttpUrl.get throws IllegalArgumentException on a malformed property value, which
            // fails the request.
            HttpUrl local = HttpUrl.get(backend);
            // Only scheme, host and port are swapped, and the old host name travels on in
            // X-Original-Host.
            requestBuilder.url(chain.request().url().newBuilder().scheme(local.scheme())
                    .host(local.host()).port(local.port()).build());
            requestBuilder.header("X-Original-Host", chain.request().url().host());
        }

        Request request = requestBuilder.build();
        Objects.toString(request.headers());
        System.currentTimeMillis();
        return chain.proceed(request);
    }

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8 text for signing. It
     * returns null when there is no body or writing throws IOException.
     */
    public final String readRequestBody(Request request){
        try {
            Request copy = request.newBuilder().build();
            if (copy.body() == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }
}
