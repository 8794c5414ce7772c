/*
 * Home entry event click2, carrying the given icon URL, target URL and title.
 */
package com.talriria.app.statsevent.homepageentry;

public class HomePageEntryClick2 extends HomePageEntryStat {

    public HomePageEntryClick2(String iconUrl, String toUrl, String title) {
        super(iconUrl, toUrl, title);
    }

    @Override
    public String getEventName() {
        return "click2";
    }
}
