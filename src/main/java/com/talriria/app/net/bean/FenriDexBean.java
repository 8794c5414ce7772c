package com.talriria.app.net.bean;

import lombok.Data;

/**
 * The pinned entry above a feed (config get_pinned_entry): a web view, a slide banner or a row of
 * icons, as named by type.
 */
@Data
public class FenriDexBean {

    /**
     * One of the FenriDexType paramValues.
     */
    private String type;

    private Item webview;

    private Item[] slides;

    private IconsBean[] icons;

    /**
     * Width divided by height of the head view; 0 when not given.
     */
    private float aspectRatio;

    public enum FenriDexType {
        WEBVIEW("webview"),
        SLIDES("slides"),
        ICONS("icons");

        public final String paramValue;

        FenriDexType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    @Data
    public static class Item {
        private String url;
        private String title;
        private String image;
    }

    @Data
    public static class IconsBean {
        private String icon;
        private String title;
        private String url;
        private String badge;
    }
}
