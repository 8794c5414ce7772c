/*
 * Click event for a personal-page entry, named as the type plus _click, so type shortcuts gives
 * shortcuts_click.
 */
package com.talriria.app.statsevent.personalentry;

public class PersonalEntryClickStat extends PersonalEntryStat {
    public PersonalEntryClickStat(String type, String url) {
        super(type, url);
    }

    @Override
    public String getEventName() {
        return type + "_click";
    }

}
