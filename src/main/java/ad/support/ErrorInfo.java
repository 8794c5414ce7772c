/*
 * Error details passed to tracker listeners: a message and a numeric code.
 */
package ad.support;

public interface ErrorInfo {
    String getErrorMessage();

    int getErrorCode();
}
