/*
 * Describes one block of a content detail page, which Gson builds from short JSON keys: a text
 * paragraph, an image caption, an image in up to three sizes, or a video. The is-methods classify
 * a block from its type tag and from which fields are filled, and isValuable accepts the block
 * when any of them holds. A video block whose source names a gif is treated as a gif instead.
 */
package com.talriria.app.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 内容详情item
 */
@Data
public class ContentDetailItemBean {

    @SerializedName("a")
    private ContentDetailItemType contentDetailItemType;
    @SerializedName("c")
    private String content;
    @SerializedName("o")
    private ContentImage originImage;
    @SerializedName("m")
    private ContentImage midImage;
    @SerializedName("s")
    private ContentImage smallImage;
    @SerializedName("src")
    //video
    private String videoSrc;
    @SerializedName("poster")
    //video
    private String poster;

    private boolean isCover;
    private int topMargin;

    public ContentDetailItemBean() {
    }

    public boolean canEqual(Object other) {
        return other instanceof ContentDetailItemBean;
    }

    public boolean isValuable() {
        boolean isValuable;
        // 只要有一项存在，即为有效数据
        isValuable = isText() || isImg() || isImgExplain() || isVideo() || isGif();
        return isValuable;
    }

    public boolean isImg() {
        // An image block only counts if at least one of its sizes has a URL.
        return ContentDetailItemType.IMG_TYPE == contentDetailItemType && (getImg() != null);
    }

    public boolean isGif() {
        if (ContentDetailItemType.VIDEO == contentDetailItemType && !TextUtils.isEmpty(videoSrc)) {
            // For example, "a.gif.mp4" splits into a, gif and mp4; the second-to-last piece is
            // gif, so the block is a gif. "clip.mp4" splits into clip and mp4, so it is not.
            String[] strings = videoSrc.split("\\.");
            if (strings.length <= 1) {
                return false;
            }
            if (strings[strings.length - 2].equals("gif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call only after isGif is true, because videoSrc must be non-null here; "a.gif.mp4" splits on
     * ".gif" into a and .mp4, which gives back "a.gif".
     */
    public String getGif() {
        String[] strings = videoSrc.split("\\.gif");
        if (strings.length < 1) {
            return videoSrc;
        }
        return strings[0] + ".gif";
    }

    /**
     * Tries the original image, then the mid image, then the small one, and returns the first
     * whose URL is non-empty, or null if none has one.
     */
    public ContentImage getImg() {
        if (originImage != null && !TextUtils.isEmpty(originImage.url)) {
            return originImage;
        }
        if (midImage != null && !TextUtils.isEmpty(midImage.url)) {
            return midImage;
        }
        if (smallImage != null && !TextUtils.isEmpty(smallImage.url)) {
            return smallImage;
        }
        return null;
    }

    public boolean isImgExplain() {
        return ContentDetailItemType.IMG_EXPLAIN == contentDetailItemType && !TextUtils.isEmpty(content);
    }

    public boolean isText() {
        return ContentDetailItemType.TEXT == contentDetailItemType && !TextUtils.isEmpty(content);
    }

    public boolean isVideo() {
        if (ContentDetailItemType.VIDEO == contentDetailItemType && !TextUtils.isEmpty(videoSrc)) {
            String[] strings = videoSrc.split("\\.");
            // A source with no dot cannot name a gif, so it counts as a video; for a video block
            // with a source, exactly one of isVideo and isGif holds.
            if (strings.length <= 1) {
                return true;
            }
            if (strings[strings.length - 2].equals("gif")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * json解析时的字段
     */
    public enum ContentDetailItemType {
        @SerializedName("i")
        IMG_TYPE("i"),
        @SerializedName("c")
        IMG_EXPLAIN("c"),
        @SerializedName("p")
        TEXT("p"),
        @SerializedName("v")
        VIDEO("v");

        /**
         * Gson matches each constant through its SerializedName letter, and value repeats that
         * same letter.
         */
        public final String value;

        ContentDetailItemType(String value) {
            this.value = value;
        }
    }

    @Data
    public static class ContentImage {
        private String url;
        private int w;
        private int h;

        public boolean canEqual(Object other) {
            return other instanceof ContentImage;
        }
    }
}
