/*
 * Error value with a numeric part and a text detail, in two layouts chosen by constructor and told
 * apart by the code field. parse splits a "text:number" string into those two parts.
 */
package app.loader;

import ad.support.ErrorInfo;

public class ApiError implements ErrorInfo {
    public final int code;
    public String detail;
    public int message;

    @Override
    public String toString() {
        // Kind 0 (the int-first constructor) prints both fields with labels. Kind 1 prints the
        // detail and appends ":number" only when the number is positive.
        switch (code) {
            case 0:
                return "code: " + message + ", message: " + detail;
            default:
                return message > 0 ? detail + ":" + message : detail;
        }
    }

    public ApiError(String str, int i) {
        this.code = 1;
        detail = str;
        message = i;
    }

    public ApiError(int message, String detail) {
        this.code = 0;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public String getErrorMessage() {
        return this.detail;
    }

    @Override
    public int getErrorCode() {
        return this.message;
    }

    public static ApiError parse(String str, int i) {
        // Splits at the last colon. "timeout:42" with i = 7 gives detail "timeout" and number 42,
        // while "a:b:x" keeps i and gives detail "a:b". A non-positive or unparseable suffix
        // leaves i unchanged but is still dropped from the text.
        int indexOf = str.lastIndexOf(":");
        if (indexOf != -1) {
            String substring = str.substring(0, indexOf);
            try {
                int parseInt = Integer.parseInt(str.substring(indexOf + 1));
                if (parseInt > 0) {
                    i = parseInt;
                }
            } catch (NumberFormatException e) {
            }
            str = substring;
        }
        // Without a colon, the whole string becomes the detail.
        return new ApiError(str, i);
    }
}
