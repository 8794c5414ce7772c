// Stand-in for the Facebook SDK's GraphRequestBatch: the requests to run together.
package sdkcore;

import java.util.ArrayList;
import java.util.List;

import com.facebook.GraphRequest;

public final class RequestBatch {

    public final List<GraphRequest> requests;

    public RequestBatch(List<GraphRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }
}
