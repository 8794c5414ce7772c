/*
 * Holds the personal tab's server entries as Gson fills them from JSON. Shortcuts are flat Entry
 * rows, and each activity group reuses the same Entry shape under a layout style. The feedback
 * links are single urls, one general and one for each of the three offer walls.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The personal tab's server-driven entries (config get_user_entry): shortcuts, activity groups,
 * the feedback link and the offer walls' feedback links.
 */
@Data
public class PersonalTabConfig {

    private Entry[] shortcuts;

    private ActivityEntry[] activities;

    private Feedback feedback;

    private OfferwallFeedBack offerwallFeedback;

    @Data
    public static class Entry {
        private String title;
        private String subtitle;
        private String icon;
        private String url;
        private String badge;
    }

    @Data
    public static class ActivityEntry {
        private Style style;
        private Entry[] items;

        public enum Style {
            /**
             * Only the JSON value "list" maps to LIST; for any other value Gson leaves style null,
             * so readers must handle a null style.
             */
            @SerializedName("list")
            LIST
        }
    }

    @Data
    public static class Feedback {
        private String url;
    }

    @Data
    public static class OfferwallFeedBack {
        private Feedback fyber;
        private Feedback tapjoy;
        private Feedback xbnet;
    }
}
