/*
 * Records a click on the reward window under module reward_window. It builds its own
 * RewardWindowClickInfo from the read source and from whether the timer had finished when the
 * close was clicked.
 */
package com.talriria.app.statsevent;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.google.gson.annotations.SerializedName;

public class RewardWindowClick extends CommonBaseStat {

    public RewardWindowClick(ReportHttpAPI$ReadSource source, boolean clickCloseWhenTimerFinished) {
        final RewardWindowClickInfo rewardWindowClickInfo = new RewardWindowClickInfo();
        // With a null source the int field stays at 0. For example, a null source with true gives
        // source 0 and timer_finished true.
        if (source != null) {
            rewardWindowClickInfo.source = source.paramValue;
        }
        rewardWindowClickInfo.timerFinished = clickCloseWhenTimerFinished;

        log = rewardWindowClickInfo;
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return "click";
    }

    @Override
    public String getModule() {
       return "reward_window";
    }

    /*
    {
	    "source": 1,
	    "timer_finished":true/false
    }
     */
    public static class RewardWindowClickInfo {
        @SerializedName("source")
        private int source;

        @SerializedName("timer_finished")
        private boolean timerFinished;

    }
}
