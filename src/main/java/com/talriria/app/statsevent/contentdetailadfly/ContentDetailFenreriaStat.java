package com.talriria.app.statsevent.contentdetailadfly;

import com.talriria.app.statsevent.CommonBaseStat;

/**
 * All fenreria events share module fenreria and page CONTENT_DETAIL, with no payload set here.
 */
public abstract class ContentDetailFenreriaStat extends CommonBaseStat {

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "fenreria";
    }

    @Override
    public PageName getPageName() {
        return PageName.CONTENT_DETAIL;
    }
}
