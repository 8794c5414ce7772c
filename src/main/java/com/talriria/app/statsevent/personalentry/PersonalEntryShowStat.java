/*
 * Show event for a personal-page entry, named as the type plus _show, so type activities gives
 * activities_show.
 */
package com.talriria.app.statsevent.personalentry;

public class PersonalEntryShowStat extends PersonalEntryStat {
    public PersonalEntryShowStat(String type, String url) {
        super(type, url);
    }

    @Override
    public String getEventName() {
        return type + "_show";
    }
}
