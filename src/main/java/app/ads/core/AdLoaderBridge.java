/*
 * The request seam: request takes an API name, params, a callback, a response type and path
 * segments, and returns a cancellable handle.
 */
package app.ads.core;

import java.util.Map;

import app.ads.callback.LoadCallback;
import app.config.CancelableCall;

/**
 * 广告加载器桥接接口
 */
public interface AdLoaderBridge {

    void setLoadEnabled(boolean enabled);

    <T> CancelableCall request(String api, Map<String, Object> params, LoadCallback<T> loadCallback,
                               Class<T> responseType, String... pathes);
}
