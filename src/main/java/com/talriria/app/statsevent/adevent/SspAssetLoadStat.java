/*
 * Builds the advert-module ssp_asset_load record from an SspAssetLoadInfo built by the caller. It
 * pairs an SspAdStat.OrderInfo under order with this file's own ResultInfo under result.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 SSP 的广告 素材加载统计事件
 */
public class SspAssetLoadStat extends BaseStat {

    public SspAssetLoadStat(SspAssetLoadInfo log) {
        this.log = log;
    }

    @Override
    public String getEventName() {
        return "ssp_asset_load";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    public static class SspAssetLoadInfo {

        @SerializedName("result")
        private ResultInfo result;
        @SerializedName("order")
        private SspAdStat.OrderInfo order;

        public SspAssetLoadInfo(SspAdStat.OrderInfo order, ResultInfo result) {
            this.order = order;
            this.result = result;
        }
    }

    /**
     * Distinct from SspAdStat.ResultInfo: it is filled through public fields, and usedMs stays a
     * long with no conversion.
     */
    public static class ResultInfo {

        @SerializedName("success")
        public boolean success;
        @SerializedName("network")
        public int network;
        @SerializedName("url")
        public String url;
        @SerializedName("used_ms")
        public long usedMs;  // 统计时间的差值

    }

}
