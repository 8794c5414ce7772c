/*
 * Reports that a feed item was exposed, as event home_feed_expose in module recommend. The
 * constructor copies the content id, read source, duration, session id and item type into an
 * ImpInfo log, while cid is kept as a separate top-level field.
 */
package com.talriria.app.statsevent;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ContentBean;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

public class ContentImpStat extends CommonBaseStat {
    @SerializedName("cid")
    private int cid;

    /**
     * readSource, contentBean and contentBean's item type must all be non-null, since each is
     * dereferenced here.
     */
    public ContentImpStat(int cid, ReportHttpAPI$ReadSource readSource, ContentBean contentBean, long duration) {
        ImpInfo impInfo = new ContentImpStat.ImpInfo();
        impInfo.setContentId(contentBean.getContentId());
        impInfo.setReadSrc(readSource.paramValue);
        impInfo.setDuration(duration);
        impInfo.setSessionId(contentBean.getSessionId());
        impInfo.setItemType(contentBean.getItemType().value);
        this.cid = cid;

        // The ImpInfo becomes the base class's log payload, while cid stays a top-level field of
        // this stat.
        log = impInfo;
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return "home_feed_expose";
    }

    @Override
    public String getModule() {
        return "recommend";
    }

    @Override
    public String toString() {
        // Prints only cid; the logged ImpInfo fields are left out.
        return "ContentImpStat(" +
                "cid=" + cid +
                ")";
    }

    @Data
    public class ImpInfo {
        @SerializedName("duration")
        private long duration;
        @SerializedName("read_src")
        private int readSrc;
        @SerializedName("content_id")
        private long contentId;
        @SerializedName("item_type")
        private int itemType;
        @SerializedName("session_id")
        private String sessionId;
    }
}
