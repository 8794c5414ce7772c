/*
 * Sends HTTP requests over HttpURLConnection, described by a mutable Request2 that carries the
 * URL, query, headers, optional body stream, timeouts, retry count and a cancel flag. get, post
 * and getStream loop over attempts. get and post delegate to doRequest, which reads the whole
 * response into a String, and getStream to doRequestStream, which hands back a live stream whose
 * close also disconnects. Every request URL passes through appendQuery and then backendUrl. The
 * transfer loops poll the Request2 cancel flag, and its connection field is set only while a
 * request is in flight.
 */
package ad.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    public static int instanceCount;

    /**
     * Receives the fraction of the request body written so far, measured against the available()
     * count taken before upload; doRequest calls it only when that count is nonzero.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Result holder for the body, the HTTP status code and the connection's header map.
     */
    public static class Response2<T> {
        public Response2(T _body, int _code, Map<String, List<String>> _headers) {
            body = _body;
            code = _code;
            headers = _headers;
        }

        public T body;
        public int code;
        public Map<String, List<String>> headers;
    }

    /**
     * Mutable description of one request, reused across retries by get, post and getStream, so
     * callers fill its fields before calling. headers must be non-null, because both request
     * methods iterate it.
     */
    public static class Request2 {
        public HashMap<String, String> headers;
        public InputStream requestBody;
        /**
         * Milliseconds, passed straight to HttpURLConnection, where 0 means no timeout.
         */
        public int connectTimeout;
        public int readTimeout;
        /**
         * Extra attempts after the first; a negative value counts as 0.
         */
        public int retries;
        public String url;

        public String queryString = null;
        /**
         * Holds the open connection only while a request runs; it is cleared before a response is
         * returned or an IOException is rethrown.
         */
        public HttpURLConnection connection;
        /**
         * Polled before each attempt and before each buffer is written or read, so setting it
         * stops a transfer at the next block with an IOException.
         */
        public boolean cancelled = false;
        public int tag;
    }

    /**
     * Needed by cancel, get, post and getStream; only the one-argument constructor sets it.
     */
    public Request2 request;

    public HttpClient() {
    }

    public HttpClient(Request2 request) {
        this.request = request;
    }

    // reads the whole stream as UTF-8 and rewinds it afterwards
    public static String readStreamText(ByteArrayInputStream inputStream) {
        String text = "";
        try {
            char inChar[] = new char[1024];
            int count;
            InputStream is = inputStream;
            StringBuffer sb = new StringBuffer(1024);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("utf8")));
            while ((count = reader.read(inChar)) != -1) {
                sb.append(inChar, 0, count);
            }
            reader.close();
            text = sb.toString();
        } catch (Exception e) {
            text = "";
        } finally {
            inputStream.reset();
        }
        return text;
    }

    /**
     * Reads UTF-8 in 1024-char blocks and checks request.cancelled before each block, so a cancel
     * ends the read with an IOException. The source stream and the reader are closed whether the
     * read ends, fails or is cancelled.
     */
    public static String readBody(InputStream inputStream, Request2 request) throws IOException {
        char inChar[] = new char[1024];
        StringBuilder sb = new StringBuilder(1024);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("utf8")));
            int count = -1;
            while (true) {
                if (request.cancelled) {
                    throw new IOException("Cancelled by user.");
                }
                if ((count = reader.read(inChar)) == -1) {
                    break;
                }
                sb.append(inChar, 0, count);
            }
        } finally {
            inputStream.close();
            reader.close();
        }
        return sb.toString();
    }

    // wraps the response stream and disconnects the connection when closed
    public static class ConnectionInputStream extends InputStream {
        public final HttpURLConnection connection;
        public final InputStream stream;

        public ConnectionInputStream(HttpURLConnection conn, InputStream istream) {
            connection = conn;
            this.stream = istream;

        }

        @Override
        public void close() throws IOException {
            // The wrapped stream is closed first, and the finally disconnects even when that close
            // throws. A null stream, which doRequestStream passes when no body stream was
            // available, is skipped.
            try {
                if (stream != null) {
                    this.stream.close();
                }
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public int available() throws IOException {
            return stream.available();
        }

        @Override
        public synchronized void mark(int readlimit) {
            stream.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return stream.markSupported();
        }

        @Override
        public int read() throws IOException {
            int result = stream.read();
            return result;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int result = stream.read(buffer);
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int result = stream.read(buffer, offset, length);
            return result;
        }

        @Override
        public synchronized void reset() throws IOException {
            stream.reset();
        }

        @Override
        public long skip(long n) throws IOException {
            return stream.skip(n);
        }

    }

    // each chunk is "<hex length>\r\n<data>\r\n", terminated by a zero-length chunk
    public static String decodeChunked(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int readed = 0;
        int chunkLength = 0;
        // Example: "5\r\nhello\r\n0\r\n\r\n" reads length 5 at index 0, moves to 3, appends
        // "hello", skips past its CRLF to 10, then reads the 0 chunk and stops, giving "hello".
        while (true) {
            int newPos = s.indexOf("\r\n", readed);
            if (newPos == -1) {
                break;
            }

            String chunkLengthHexStr = s.substring(readed, newPos);
            // A length line that is not pure hex throws NumberFormatException.
            chunkLength = Integer.parseInt(chunkLengthHexStr, 16);

            readed = newPos + 2;

            if (chunkLength == 0) {
                break;
            }

            sb.append(s.subSequence(readed, readed + chunkLength));
            readed += chunkLength;
            readed += 2;
        }

        // Input with no CRLF at all is taken as not chunked and returned unchanged; input that has
        // CRLFs but decodes to nothing gives an empty string.
        if (sb.length() == 0 && s.length() > 0 && s.contains("\r\n") == false) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String appendQuery(String url, String queryString) {
        // A null or empty query leaves the URL as it is. Otherwise the separator depends on
        // whether the URL already has "?", so "a?b=1" plus "c=2" becomes "a?b=1&c=2", and "a" plus
        // "c=2" becomes "a?c=2".
        if (queryString != null && !"".equals(queryString)) {
            StringBuilder sb = new StringBuilder(2048);
            int queryPos = url.indexOf("?");
            sb.append(url);
            if (queryPos != -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            url = sb.append(queryString).toString();
        }
        return url;
    }

    /**
     * Unlike doRequest, this method passes ownership of the connection to the returned
     * ConnectionInputStream on success, so the caller must close the body to disconnect.
     */
    public static Response2<InputStream> doRequestStream(Request2 request, String method) throws IOException {
        int tag = request.tag;
        String url = appendQuery(request.url, request.queryString);
        Objects.toString(request.headers);
        InputStream requestStream = request.requestBody;
        if (requestStream != null) {
            if (requestStream instanceof ByteArrayInputStream) {
                readStreamText((ByteArrayInputStream) requestStream);
            } else {
                requestStream.toString();
            }
        }
        OutputStream ostream = null;
        InputStream inputStream = null;
        boolean hasException = false;
        Response2<InputStream> response = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl(url)).openConnection();
        // Stored so that the connection can be reached through the request while it is in flight.
        request.connection = connection;
        connection.setUseCaches(false);
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setRequestMethod(method);
        Iterator<Map.Entry<String, String>> iter = request.headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }

        try {
            // write output
            if (requestStream != null) {
                // The body is copied in 1024-byte blocks until read returns 0 or -1, with the
                // cancel flag checked before each block.
                connection.setDoOutput(true);
                ostream = connection.getOutputStream();

                byte[] buffer = new byte[1024];
                int readBytes = 0;

                while (true) {
                    if (request.cancelled) {
                        throw new IOException("Cancelled by user.");
                    }
                    readBytes = requestStream.read(buffer);
                    if (readBytes > 0) {
                        ostream.write(buffer, 0, readBytes);
                    } else {
                        break;
                    }
                }
                ostream.close();
            }

            int responseCode = 0;
            responseCode = connection.getResponseCode();
            responseCode = connection.getResponseCode();
            // A non-null error stream, which HttpURLConnection gives for error statuses, is
            // returned as the body in place of the normal stream; if getInputStream fails, the
            // body stream stays null.
            inputStream = connection.getErrorStream();
            if (inputStream == null) {
                try {
                    inputStream = connection.getInputStream();
                } catch (Exception ex) {
                }
            }

            if (inputStream != null) {
                // Only an exact "gzip" Content-Encoding is unwrapped; any other encoding passes
                // through as raw bytes.
                if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            Map<String, List<String>> headers = connection.getHeaderFields();
            request.connection = null;
            InputStream newStream = new ConnectionInputStream(connection, inputStream);
            response = new Response2<InputStream>(newStream, responseCode, headers);
            hasException = false;
        } catch (IOException ex) {
            hasException = true;
            new StringWriter().toString();
            request.connection = null;
            connection.disconnect();
            throw ex;
        } finally {
            try {
                if (requestStream != null) {
                    requestStream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
                // The response stream is closed only after a failure, since on success it belongs
                // to the returned wrapper; the request body is closed after every attempt.
                if (hasException && inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                new StringWriter().toString();
            }
        }
        return response;
    }

    /**
     * Reads the whole response as text and always disconnects in finally, so the returned
     * Response2 holds no live resources. Its body is null when no normal input stream could be
     * obtained, for example on an error status.
     */
    public static Response2<String> doRequest(Request2 request, String method, ProgressListener listener) throws IOException {
        int tag = request.tag;
        String url = appendQuery(request.url, request.queryString);
        Objects.toString(request.headers);
        InputStream requestStream = request.requestBody;
        if (requestStream != null) {
            if (requestStream instanceof ByteArrayInputStream) {
                readStreamText((ByteArrayInputStream) requestStream);
            } else {
                requestStream.toString();
            }
        }
        OutputStream ostream = null;
        InputStream inputStream = null;
        Response2<String> response = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl(url)).openConnection();
        request.connection = connection;
        connection.setUseCaches(false);
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setRequestMethod(method);
        Iterator<Map.Entry<String, String>> iter = request.headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }

        try {
            // write output
            if (requestStream != null) {
                connection.setDoOutput(true);
                ostream = connection.getOutputStream();


                byte[] buffer = new byte[1024];
                // Read once before the upload. Progress is totalBytes divided by this count, so
                // with 4096 available and 1024-byte blocks the listener sees 0.25, 0.5, 0.75 and
                // 1.0.
                int available = requestStream.available();
                int readBytes = 0;
                int totalBytes = 0;
                while (true) {
                    if (request.cancelled) {
                        throw new IOException("Cancelled by user.");
                    }

                    readBytes = requestStream.read(buffer);
                    if (readBytes > 0) {
                        ostream.write(buffer, 0, readBytes);
                        totalBytes += readBytes;
                        if (listener != null && available != 0) {
                            listener.onProgress((float) totalBytes * 1.0f / available);
                        }
                    } else {
                        break;
                    }
                }
                ostream.close();
            }

            int responseCode = 0;
            responseCode = connection.getResponseCode();
            responseCode = connection.getResponseCode();
            inputStream = connection.getErrorStream();
            // The error body is read to its end and discarded, not returned; the code still tries
            // getInputStream next, and a failure there leaves inputStream null.
            if (inputStream != null) {
                readBody(inputStream, request);
                inputStream = null;
            }

            try {
                inputStream = connection.getInputStream();
            } catch (Exception ex) {
            }

            String responseString = null;
            if (inputStream != null) {
                // HEAD responses are never wrapped in GZIPInputStream, even when the header says
                // gzip, because they carry no body.
                if (!"HEAD".equals(method.toUpperCase())) {
                    if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                }

                responseString = readBody(inputStream, request);
            }
            request.connection = null;
            response = new Response2<String>(responseString, responseCode, connection.getHeaderFields());
        } catch (IOException ex) {
            new StringWriter().toString();
            request.connection = null;
            throw ex;
        } finally {
            // Runs on success and on failure alike, so the connection never outlives this call.
            try {
                connection.disconnect();
            } catch (Exception ex) {
            }
            try {
                if (requestStream != null) {
                    requestStream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                new StringWriter().toString();
            }
        }
        return response;
    }

    /**
     * Only sets the flag. A transfer in progress stops when a loop next checks it; nothing here
     * interrupts a blocking connect or read.
     */
    public void cancel() {
        request.cancelled = true;
        if (request.connection == null) {
        } else {
            int tag = request.tag;
            Thread.currentThread().getName();
        }
    }

    /**
     * Makes up to retries + 1 attempts, so retries = 2 gives three. A cancel before an attempt
     * ends the loop with a new IOException, and an InterruptedIOException (socket timeouts
     * included) stops retrying at once; otherwise the last error is thrown.
     */
    public Response2<String> post() throws IOException {
        IOException error = null;
        int retries = Math.max(request.retries, 0);
        while (retries >= 0) {
            if (request.cancelled) {
                error = new IOException("Cancelled by user.");
                break;
            } else {
                if (request.retries - retries > 0) {
                    int tag = request.tag;
                }
                try {
                    Response2<String> response = doRequest(request, "POST", null);
                    return response;
                } catch (IOException e) {
                    error = e;
                    retries--;
                    if (e instanceof InterruptedIOException) {
                        break;
                    }
                }
            }
        }

        throw error;
    }

    /**
     * Same retry rules as post, sending GET.
     */
    public Response2<String> get() throws IOException {
        IOException error = null;
        int retries = Math.max(request.retries, 0);
        while (retries >= 0) {
            if (request.cancelled) {
                error = new IOException("Cancelled by user.");
                break;
            } else {
                if (request.retries - retries > 0) {
                    int tag = request.tag;
                }
                try {
                    Response2<String> response = doRequest(request, "GET", null);
                    return response;
                } catch (IOException e) {
                    error = e;
                    retries--;
                    if (e instanceof InterruptedIOException) {
                        break;
                    }
                }
            }
        }

        throw error;
    }

    /**
     * Same retry rules, but through doRequestStream, so the caller must close the returned body
     * stream.
     */
    public Response2<InputStream> getStream() throws IOException {
        IOException error = null;
        int retries = Math.max(request.retries, 0);
        while (retries >= 0) {
            if (request.cancelled) {
                error = new IOException("Cancelled by user.");
                break;
            } else {
                if (request.retries - retries > 0) {
                    int tag = request.tag;
                }
                try {
                    Response2<InputStream> response = doRequestStream(request, "GET");
                    return response;
                } catch (IOException e) {
                    error = e;
                    retries--;
                    if (e instanceof InterruptedIOException) {
                        break;
                    }
                }
            }
        }
        throw error;
    }

    /**
     * The setting talriria.backend (e.g. http://127.0.0.1:18080) points the SDK's hosts, and the
     * stats uploader's, at a local back end; path and query stay.
     */
    static String backendUrl(String url) {
        String backend = System.getProperty("talriria.backend");
        okhttp3.HttpUrl target = okhttp3.HttpUrl.parse(url);
        // An unset or empty property, or a URL that okhttp cannot parse, leaves the URL unchanged.
        if (backend == null || backend.isEmpty() || target == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when the property is not a valid http or
        // https URL. When the property gives no port, local.port() returns the default port for
        // its scheme.
        okhttp3.HttpUrl local = okhttp3.HttpUrl.get(backend);
        return target.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build().toString();
    }
}
