/*
 * Base for the fifth new-user guide events. It fixes the module string and reports no page name,
 * so subclasses add only an event name.
 */
package com.talriria.app.statsevent.newuserguide5;

import com.talriria.app.statsevent.CommonBaseStat;

public abstract class NewUserGuide5Stat extends CommonBaseStat {
    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getModule() {
        return "new_user_guide5";
    }
}
