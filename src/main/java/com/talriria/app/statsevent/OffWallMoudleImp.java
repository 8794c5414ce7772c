/*
 * Records an impression in the offwall module, always on the content-detail page, with the same
 * OffWallMoudleInfo payload type that OffWallMoudleClick uses.
 */
package com.talriria.app.statsevent;

public class OffWallMoudleImp extends CommonBaseStat {

    @Override
    public PageName getPageName() {
        return PageName.CONTENT_DETAIL;
    }

    @Override
    public String getEventName() {
        return "imp";
    }

    @Override
    public String getModule() {
        return "offwall";
    }

    public OffWallMoudleImp(OffWallMoudleClick.OffWallMoudleInfo log) {
        super();
        this.log = log;
    }
}
