package com.talriria.sharpuser.bean.report;

import com.google.gson.JsonObject;

import lombok.Data;

/**
 * A deferred deep link to report: its source and the attribution data sent with it. Stored as
 * JSON until it has been reported.
 */
@Data
public class ReportDeeplink {

    private Source source;

    private JsonObject data;

    public ReportDeeplink(Source source) {
        this.source = source;
    }

    public enum Source {
        APPSFLYER("appsflyer");

        /**
         * The value sent as "source".
         */
        public final String paramValue;

        Source(String paramValue) {
            this.paramValue = paramValue;
        }
    }
}
