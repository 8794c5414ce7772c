/*
 * Gson maps a response into an item array plus page_info holding total_count; Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ContentWrapper {

    @SerializedName("data")
    private ContentBean[] data;

    @SerializedName("page_info")
    private PageInfo pageInfo;

    /**
     * Lombok's generated equals calls this on the other object.
     */
    public boolean canEqual(Object o) {
        return o instanceof ContentWrapper;
    }

    @Data
    public static class PageInfo {
        @SerializedName("total_count")
        private int totalCount;

        public boolean canEqual(Object o) {
            return o instanceof PageInfo;
        }
    }

}
