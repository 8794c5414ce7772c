/*
 * Reports a content read as event read in module user_action. The fields of ContentClickInfo are
 * stored as the base class's log, and no page name is given.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

public class ContentClickStat extends CommonBaseStat {

    /**
     * The info object becomes the base class's log payload unchanged, and its fields are
     * serialized under the snake_case keys declared below.
     */
    public ContentClickStat(ContentClickInfo log) {
        this.log = log;
    }

    @Override
    public PageName getPageName() {
        // A null page leaves page_name null in CommonBaseStat.
        return null;
    }

    @Override
    public String getEventName() {
        return "read";
    }

    @Override
    public String getModule() {
        return "user_action";
    }

    /**
     * All fields are set once in the constructor, and the class has no setters.
     */
    public static class ContentClickInfo {
        @SerializedName("cid")
        private String cid;
        @SerializedName("content_type")
        private int contentType;
        @SerializedName("content_id")
        private long contentId;
        @SerializedName("alg")
        private int alg;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("read_src")
        private int readSrc;

        public ContentClickInfo(String cid, int contentType, long contentId, int alg, String sessionId, int readSrc) {
            this.cid = cid;
            this.contentType = contentType;
            this.contentId = contentId;
            this.alg = alg;
            this.sessionId = sessionId;
            this.readSrc = readSrc;
        }
    }

}
