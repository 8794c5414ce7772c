// Stand-in for Google's transport runtime's CCT back end: what a send needs (read timeout and the
// payload encoder), the request it sends and the response it gets. Nothing here sends anything.
package transport;

import java.net.URL;

public class CctBackend {

    public int readTimeout;
    public Object encoder;

    public static class Request {

        public URL url;
        public String apiKey;
        public Object eventPayload;
    }

    public static class Response {

        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public Response(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
