/*
 * Passes the outcome of a Messenger share to the sharer's listener. Cancel and success are
 * forwarded unchanged, ignoring the share result, and any SDK exception becomes error code 1003
 * with the Messenger channel and the shared content. Each method is a no-op while the listener is
 * null.
 */
package app.share;

import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.facebook.FacebookException;

import facebook.FacebookCallback;

/**
 * Mseenger分享回调
 */
public class MessengerShareCallback implements FacebookCallback<sharing.ShareResult> {

    public final ShareHandler sharer;
    public final ShareContentBean shareContent;

    public MessengerShareCallback(ShareHandler sharer, ShareContentBean shareContent) {
        this.sharer = sharer;
        this.shareContent = shareContent;
    }

    @Override
    public void onCancel() {
        if (sharer.listener != null) {
            sharer.listener.onCancel();
        }
    }

    @Override
    public void onSuccess(sharing.ShareResult result) {
        if (sharer.listener != null) {
            sharer.listener.onSuccess();
        }
    }

    @Override
    public void onError(FacebookException error) {
        if (sharer.listener != null) {
            sharer.listener.onError(1003, ServerConfig.ShareMethods.MESSENGER, shareContent);
        }
    }
}
