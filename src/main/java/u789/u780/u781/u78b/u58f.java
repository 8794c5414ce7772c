package u789.u780.u781.u78b;

import com.talriria.sharpuser.bean.EmptyBean;

import app.callback.ResultCallback;

/**
 * A request callback for replies without data: success, error with code and message, and
 * completion without a reply.
 */
public abstract class u58f implements ResultCallback<EmptyBean> {

    public abstract void ֏(Object emptyBean);

    public abstract void ހ(int errorCode, String msg);

    public abstract void ؠ();

    @Override
    public void onSuccess(EmptyBean data) {
        ֏(data);
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        ހ(httpCode, errorMessage);
    }

    @Override
    public void onComplete() {
        ؠ();
    }
}
