// Stand-in for the Facebook SDK's GraphResponse: the answer to a Graph API request. No request is
// sent here, so no response carries data.
package facebook;

public class GraphResponse {

    @Override
    public String toString() {
        return "GraphResponse{}";
    }
}
