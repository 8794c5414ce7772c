/*
 * Records a share click on the invitation code from the personal main page, under module
 * invitation_code; like the copy event, it sets no log itself.
 */
package com.talriria.app.statsevent;

public class PersonInvitationCodeShareStat extends CommonBaseStat{
    @Override
    public PageName getPageName() {
        return PageName.MAIN_PAGE_PERSONAL;
    }

    @Override
    public String getEventName() {
        return "share_click";
    }

    @Override
    public String getModule() {
        return "invitation_code";
    }
    public PersonInvitationCodeShareStat() {
        super();
    }
}
