package app.ads.callback;

/**
 * 加载回调
 */
public interface LoadCallback<T> {
    /**
     * 加载成功
     *
     * @param value 加载到的值
     */
    void onSuccess(T value);

    /**
     * 加载被取消
     */
    void onCancelled();

    /**
     * 加载出错
     *
     * @param errorCode 错误代码
     * @param message   错误信息
     */
    void onError(int errorCode, String message);
}
