/*
 * Error values for the rewarded-video flow, each pairing a numeric code with a message held by the
 * ApiError base. The shared constants carry fixed codes in the 5000 range, and the second
 * constructor copies the code and message out of an ErrorInfo.
 */
package app.rewardedvideo;

import ad.support.ErrorInfo;
import app.loader.ApiError;

public class AdError extends ApiError {
    public static final AdError NETWORK_ERROR = new AdError(5005, "Network error");
    public static final AdError AD_TIMEOUT = new AdError(5001, "Ad timeout");
    public static final AdError AD_INVALID = new AdError(5002, "Ad invalid");
    public static final AdError NOT_FILL = new AdError(5003, "Not fill");
    public static final AdError NOT_INITIALIZED = new AdError(5010, "sdk is not initialize finished");
    public static final AdError INVALID_UNIT_ID = new AdError(5011, "Invalid UnitId");

    public AdError(int code, String message) {
        super(code, message);
    }

    /**
     * errorInfo must be non-null; its getters run before super, so a null argument throws
     * NullPointerException.
     */
    public AdError(ErrorInfo errorInfo) {
        super(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
    }
}
