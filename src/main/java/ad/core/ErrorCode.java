/*
 * Turns an HTTP status code into a readable message for ad SDK errors.
 */
package ad.core;

/**
 * An HTTP status code of a failed ad SDK request with its standard reason phrase.
 */
public class ErrorCode {

    public final int code;

    public ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Makes a new instance on every call; no codes are cached.
     */
    public static ErrorCode fromCode(int code) {
        return new ErrorCode(code);
    }

    /**
     * Known codes get their reason phrase; any other code, such as 418, gives "HTTP 418".
     */
    public String message() {
        switch (code) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 408: return "Request Timeout";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            default: return "HTTP " + code;
        }
    }
}
