/*
 * Home entry event click1, carrying the given icon URL, target URL and title.
 */
package com.talriria.app.statsevent.homepageentry;

public class HomePageEntryClick1 extends HomePageEntryStat {

    public HomePageEntryClick1(String iconUrl, String toUrl, String title) {
        super(iconUrl, toUrl, title);
    }

    @Override
    public String getEventName() {
        return "click1";
    }
}
