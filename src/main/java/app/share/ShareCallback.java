/*
 * Contract through which share results reach the caller: channel choice, success, cancel, and
 * errors that carry a numeric code with the channel and content.
 */
package app.share;

import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;

/**
 * 分享回调
 *
 */
public interface ShareCallback {

    void onChannelSelected(ServerConfig.ShareMethods channel, ShareContentBean shareContent);

    void onSuccess();

    void onCancel();

    void onError(int error, ServerConfig.ShareMethods channel, ShareContentBean shareContent);

}
