/*
 * Immutable code and message pair reported to load listeners, with shared timeout and invalid-unit
 * constants.
 */
package ads.nativead;

import ad.support.ErrorInfo;

public class AdError implements ErrorInfo {

    public static final AdError TIMEOUT = new AdError(5001, "Ad timeout");

    public static final AdError INVALID_UNIT_ID = new AdError(5011, "Invalid UnitId");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For INVALID_UNIT_ID this gives "code: 5011, message: Invalid UnitId", the text written
        // to the load log.
        return "code: " + code + ", message: " + message;
    }
}
