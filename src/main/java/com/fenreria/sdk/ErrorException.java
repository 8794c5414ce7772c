/*
 * An IOException carrying an ErrorCode mapped from a numeric status, plus optional detail text.
 */
package com.fenreria.sdk;

import androidx.annotation.NonNull;

import java.io.IOException;

import ad.core.ErrorCode;

public class ErrorException extends IOException {

    @NonNull
    public final ErrorCode code;
    public final String detail;

    public ErrorException(int statusCode, String detail ) {
        this.code = ErrorCode.fromCode(statusCode);
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        // Detail "timeout" gives the code's message + ": timeout".
        return detail == null ? code.message() : code.message() + ": " + detail;
    }

}
