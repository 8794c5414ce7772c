/*
 * Home entry event show2, carrying the given icon URL, target URL and title.
 */
package com.talriria.app.statsevent.homepageentry;

public class HomePageEntryShow2 extends HomePageEntryStat {

    public HomePageEntryShow2(String iconUrl, String toUrl, String title) {
        super(iconUrl, toUrl, title);
    }

    @Override
    public String getEventName() {
        return "show2";
    }
}
