/*
 * Callback contract: onResult receives a value and onFinished takes none.
 */
package ad.core;

public interface ResultListener<T> {
    void onFinished();

    void onResult(T t);
}
