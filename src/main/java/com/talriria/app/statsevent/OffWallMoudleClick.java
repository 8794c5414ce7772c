/*
 * Records a click in the offwall module, tagged with the page the caller passes in. Both
 * constructors store that page, but only the two-argument one also sets the inherited log.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

public class OffWallMoudleClick extends CommonBaseStat {

    private PageName mPageName;
    @Override
    public PageName getPageName() {
        return mPageName;
    }

    public OffWallMoudleClick(PageName fromPageName) {
        super();
        this.mPageName = fromPageName;
    }

    public OffWallMoudleClick(OffWallMoudleInfo log, PageName fromPageName) {
        super();
        this.log = log;
        this.mPageName = fromPageName;
    }

    @Override
    public String getEventName() {
        return "click";
    }

    @Override
    public String getModule() {
        return "offwall";
    }

    /**
     * Holds only a title, which Gson writes under key title. OffWallMoudleImp also takes this type
     * as its log.
     */
    public static class OffWallMoudleInfo {
        @SerializedName("title")
        private String title;

        public OffWallMoudleInfo(String title) {
            this.title = title;
        }
    }
}
