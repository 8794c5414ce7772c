/*
 * Popup event named close, carrying the task name and location passed to FirstPopStat.
 */
package com.talriria.app.statsevent.firstpop;

public class FirstPopCloseStat extends FirstPopStat {

    public FirstPopCloseStat(String taskName, String location) {
        super(taskName, location);
    }

    @Override
    public String getEventName() {
        return "close";
    }
}
