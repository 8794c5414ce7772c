/*
 * Receives the outcome of an asynchronous call: parsed success data, an HTTP error, or a
 * completion signal.
 */
package app.callback;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onError(int httpCode, String errorMessage);

    void onComplete();

}
