/*
 * Wraps an array of top-right entries, each holding badge, icon, URL, id and title strings.
 */
package com.talriria.app.net.bean;

import lombok.Data;

@Data
public class HomeHeadViewBean {

    private EntryViewBean[] topRight;

    /**
     * Lombok's generated equals calls this on the other object to check its type.
     */
    public boolean canEqual(Object o) {
        return o instanceof HomeHeadViewBean;
    }

    @Data
    public static class EntryViewBean {
        private String badge;
        private String icon;
        private String url;
        private String id;
        private String title;

        public boolean canEqual(Object o) {
            return o instanceof EntryViewBean;
        }
    }
}
