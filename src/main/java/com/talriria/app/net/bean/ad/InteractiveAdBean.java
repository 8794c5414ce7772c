/*
 * Gson-mapped description of a floating-window ad: a landing page, event trackers, a refresh
 * interval and a list of icon assets, each with its own image, trackers and window placement.
 * @Keep stops code shrinking from removing or renaming these classes, so Gson can still find their
 * fields by reflection. Lombok @Data generates the accessors.
 */
package com.talriria.app.net.bean.ad;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 浮窗广告
 */
@Data
@Keep
public class InteractiveAdBean {

    private String landing; // 详情页

    private Tracker tracker; // 事件

    @SerializedName("assertInterval")
    private int assertInterval; // 刷新间隔

    @SerializedName("assertList")
    private FloatIconAssert[] assertList;

    @SerializedName("cacheEnum")
    private int cacheEnum;

    @Data
    @Keep
    public static class Tracker{

        private String impl;

        private String click;

        private String close;

        private boolean hasimpl;

    }

    @Data
    @Keep
    public static class FloatIconAssert{
        @SerializedName("assertId")
        private String assertId;

        private String img;

        private Tracker tracker;

        private AppFloatIconWindow window;
    }

    @Data
    @Keep
    public static class AppFloatIconWindow{
        /**
         * Placement and size values are held as strings, and nothing here parses them.
         */
        private String right;

        private String bottom;

        private String width;

        private String height;
    }

}
