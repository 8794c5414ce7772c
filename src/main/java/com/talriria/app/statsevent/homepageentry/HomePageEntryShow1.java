/*
 * Home entry event show1, carrying the given icon URL, target URL and title.
 */
package com.talriria.app.statsevent.homepageentry;

public class HomePageEntryShow1 extends HomePageEntryStat {

    public HomePageEntryShow1(String iconUrl, String toUrl, String title) {
        super(iconUrl, toUrl, title);
    }

    @Override
    public String getEventName() {
        return "show1";
    }
}
