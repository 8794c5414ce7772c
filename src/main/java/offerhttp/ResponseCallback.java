package offerhttp;

/**
 * Outcome of an offer wall request, on the main thread.
 */
public interface ResponseCallback<T> {

    void onError();

    void onSuccess(T data);
}
