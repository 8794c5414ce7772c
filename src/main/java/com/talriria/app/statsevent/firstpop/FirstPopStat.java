/*
 * Base for the events in module popup. The constructor puts taskName and location into a
 * FirstPopInfo used as the log payload, and each subclass gives only its event name.
 */
package com.talriria.app.statsevent.firstpop;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class FirstPopStat extends CommonBaseStat {

    public FirstPopStat(String taskName, String location) {
        FirstPopInfo info = new FirstPopInfo();
        info.taskName = taskName;
        info.location = location;
        log = info;
    }

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "popup";
    }

    @Override
    public PageName getPageName() {
        // Returns null, so these events carry no PageName, and location is their only value
        // describing place.
        return null;
    }

    public static class FirstPopInfo {
        @SerializedName("task_name")
        private String taskName;
        //当前页面信息
        @SerializedName("location")
        private String location;
    }
}
