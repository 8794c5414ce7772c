// Stand-in for the Facebook SDK's graph response of a profile request; it is
// facebook.GraphResponse.
package social;

import facebook.GraphResponse;

public class ProfileResponse extends GraphResponse {
}
