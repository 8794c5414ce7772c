/*
 * Records a copy click on the invitation code from the personal main page, under module
 * invitation_code; this class sets no log itself.
 */
package com.talriria.app.statsevent;

public class PersonInvitationCodeCopyStat extends CommonBaseStat{
    @Override
    public PageName getPageName() {
        return PageName.MAIN_PAGE_PERSONAL;
    }

    @Override
    public String getEventName() {
        return "copy_click";
    }

    @Override
    public String getModule() {
        return "invitation_code";
    }

    public PersonInvitationCodeCopyStat() {
        super();
    }
}
