// Stand-in for the Facebook SDK's FacebookException: an error reported by the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public static final int ԫ = 0;

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
