package ad.core;

/**
 * Result of an ad SDK request: the parsed body, or a code, a message and the raw body.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message, String body);
}
