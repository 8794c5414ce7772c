/*
 * Reports that a feed item stopped being exposed, as event home_feed_unexpose in module recommend.
 * It mirrors ContentImpStat, but its log has no duration and adds doc_id and alg taken from the
 * ContentBean.
 */
package com.talriria.app.statsevent;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ContentBean;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

public class ContentUnImpStat extends CommonBaseStat {

    @SerializedName("cid")
    private int cid;

    /**
     * readSource, contentBean and contentBean's item type are dereferenced here, so none of them
     * may be null.
     */
    public ContentUnImpStat(int cid, ReportHttpAPI$ReadSource readSource, ContentBean contentBean) {
        UnImpInfo unImpInfo = new UnImpInfo();
        unImpInfo.setContentId(contentBean.getContentId());
        unImpInfo.setReadSrc(readSource.paramValue);
        unImpInfo.setSessionId(contentBean.getSessionId());
        unImpInfo.setItemType(contentBean.getItemType().value);
        unImpInfo.setDocId(contentBean.getDocId());
        unImpInfo.setAlg(contentBean.getAlg());

        // The UnImpInfo becomes the base class's log payload, and cid is serialized beside it at
        // the top level.
        this.log = unImpInfo;
        this.cid = cid;
    }


    @Override
    public String getEventName() {
        return "home_feed_unexpose";
    }

    @Override
    public String getModule() {
        return "recommend";
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Data
    public class UnImpInfo {
        @SerializedName("read_src")
        private int readSrc;
        @SerializedName("content_id")
        private long contentId;
        @SerializedName("item_type")
        private int itemType;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("doc_id")
        private String docId;
        @SerializedName("alg")
        private int alg;
    }
}
