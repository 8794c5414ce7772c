/*
 * Reports how one image request went, as event image in module client_perf. It records the time
 * taken in ms, the network, whether it succeeded and the URL, all in an ImageRequestInfo used as
 * the log.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 图片请求的网络状况统计
 */

public class ImageRequestStat extends CommonBaseStat {

    /**
     * The fields are public with no constructor, so the caller fills them before passing the
     * object in.
     */
    public static class ImageRequestInfo {
        @SerializedName("used_ms")
        public long usedMs;
        @SerializedName("network")
        public int network;
        @SerializedName("success")
        public boolean success;
        @SerializedName("url")
        public String url;
    }

    public ImageRequestStat(ImageRequestInfo imageRequestInfo) {
        log = imageRequestInfo;
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return "image";
    }

    @Override
    public String getModule() {
        return "client_perf";
    }
}
