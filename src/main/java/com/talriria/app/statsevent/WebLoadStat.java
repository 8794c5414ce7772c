/*
 * Records webview load performance under module client_perf, with event webview and no page name.
 * The caller builds a WebLoadInfo and passes it in as the log.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

public class WebLoadStat extends CommonBaseStat {

    @Override
    public PageName getPageName() {
        return null;
    }

    public WebLoadStat(WebLoadInfo log) {
        super();
        this.log = log;
    }

    @Override
    public String getEventName() {
        return "webview";
    }

    @Override
    public String getModule() {
        return "client_perf";
    }

    @Data
    public static class WebLoadInfo {
        //url 加载的 url
        @SerializedName("url")
        public String url;
        //网络类型
        @SerializedName("network")
        public int network;
        //可见时间
        @SerializedName("visible_used_ms")
        public long visibleUsedMs;
        //使用时间
        @SerializedName("used_ms")
        public long usedMs;
        //加载结果
        @SerializedName("success")
        public boolean success;

        //失败code
        @SerializedName("status_code")
        public int statusCode;

        public WebLoadInfo(int network, String url) {
            this.network = network;
            this.url = url;

        }
    }
}
