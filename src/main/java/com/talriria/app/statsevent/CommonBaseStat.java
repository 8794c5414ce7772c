/*
 * Base class for stat events that adds a top-level page_name field. Subclasses give the page
 * through getPageName, and the constructor copies that enum's string value, or null, into the
 * field.
 */
package com.talriria.app.statsevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 公用的 stat 事件
 */

public abstract class CommonBaseStat extends BaseStat {
    public enum PageName {
        CONTENT_DETAIL("content_detail"),
        MAIN_PAGE_HOME("main_page_home"),
        MAIN_PAGE_PERSONAL("main_page_personal"),
        VIDEO_DETAIL("video_detail");

        public final String value;

        PageName(String value) {
            this.value = value;
        }

    }

    @SerializedName("page_name")
    private String pageName;

    /**
     * getPageName runs inside this superclass constructor, before any subclass fields are set, so
     * overrides must return a constant and must not read instance state.
     */
    public CommonBaseStat() {
        pageName = getPageName() == null ? null : getPageName().value;
    }


    public abstract PageName getPageName();

}
