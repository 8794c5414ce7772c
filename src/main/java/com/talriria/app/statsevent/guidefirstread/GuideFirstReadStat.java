/*
 * Base for the read guide events, with module new_user_guide_read and no page name; no log payload
 * is set here.
 */
package com.talriria.app.statsevent.guidefirstread;

import com.talriria.app.statsevent.CommonBaseStat;

public abstract class GuideFirstReadStat extends CommonBaseStat {

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "new_user_guide_read";
    }

    @Override
    public PageName getPageName() {
        return null;
    }
}
