// Stand-in for the Fyber offer wall SDK's RequestError: why a request could not be made.
package com.fyber.requesters;

public class RequestError {
    private final String description;

    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
