/*
 * Popup event named show, carrying the task name and location passed to FirstPopStat.
 */
package com.talriria.app.statsevent.firstpop;

public class FirstPopShowStat extends FirstPopStat {

    public FirstPopShowStat(String taskName, String location) {
        super(taskName, location);
    }

    @Override
    public String getEventName() {
        return "show";
    }
}
