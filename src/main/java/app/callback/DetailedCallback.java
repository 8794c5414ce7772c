/*
 * Extends the result callback with an error report that carries an extra code string.
 */
package app.callback;

public interface DetailedCallback<T> extends ResultCallback<T> {

    void onDetailedError(int httpcode, String errorMsg, String code);

}
