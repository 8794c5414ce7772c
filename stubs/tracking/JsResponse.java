// Stand-in for the Facebook SDK's view indexer: the view tree it would upload goes nowhere; the
// digest of the last tree handed over is kept.
package tracking;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

public class JsResponse {

    public static final Companion companion = new Companion();

    public String previousDigest;

    public void sendRequest(GraphRequest request, String digest) {
        previousDigest = digest;
    }

    public static final class Companion {

        public static GraphRequest buildRequest(String tree, AccessToken accessToken, String appId, String requestType) {
            return new GraphRequest();
        }
    }
}
