package app.ads.core;

/**
 * 广告加载器桥接接口
 */
public interface AdLoaderBridge {

}
