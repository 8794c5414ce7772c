// Stand-in for the Tapjoy SDK's TJPlacementData: the content data handed to the ad unit activity.
package com.tapjoy;

import java.io.Serializable;

public class TJPlacementData implements Serializable {
    private String httpResponse;

    public String getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(String httpResponse) {
        this.httpResponse = httpResponse;
    }
}
