package app.advert.base;

import android.content.Context;

import java.util.Map;

import ad.api.Ad;

/**
 * 广告代理sdk接入的工厂接口
 *
 */
public interface AdFactory {

    /**
     * @param context context对象
     * @param appId   第三方广告平台的appId
     * @param placementId    第三方广告平台的广告位Id
     * @param timeout    超时时间
     * @param extras map 可以包含第三方广告平台需要的但不是必须的字段
     */
    public Ad createAd(Context context, String appId, String placementId, int timeout, Map<String,
                               String>
                               extras);
}
