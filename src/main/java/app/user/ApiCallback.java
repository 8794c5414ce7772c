package app.user;

import app.callback.ResultCallback;
import app.type.ResponseType;

/**
 * Result callback of an api request; keeps the expected response type and hands results on to
 * an optional delegate.
 */
public class ApiCallback<T> implements ResultCallback<T> {

    public final ResponseType<T> type;
    public ResultCallback<T> delegate;

    public ApiCallback(ResponseType<T> type) {
        this.type = type;
    }

    @Override
    public void onSuccess(T data) {
        if (delegate != null) {
            delegate.onSuccess(data);
        }
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        if (delegate != null) {
            delegate.onError(httpCode, errorMessage);
        }
    }

    @Override
    public void onComplete() {
        if (delegate != null) {
            delegate.onComplete();
        }
    }
}
