// Stand-in for the AppLovin MAX SDK's MaxAdapterError: an error with a code and a message.
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

public class MaxAdapterError implements MaxError {
    /** Reported by the stand-in loads: no ad is ever served. */
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");

    private final int code;
    private final String message;

    public MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public MaxAdapterError(int code, int mediatedNetworkErrorCode) {
        this(code, "Mediated network error " + mediatedNetworkErrorCode);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
