/*
 * Names the click event for page 3 of the fifth new-user guide.
 */
package com.talriria.app.statsevent.newuserguide5;

public class NewUserGuide5page3Click extends NewUserGuide5Stat {
    @Override
    public String getEventName() {
        return "new_user_guide5_page3_click";
    }
}
