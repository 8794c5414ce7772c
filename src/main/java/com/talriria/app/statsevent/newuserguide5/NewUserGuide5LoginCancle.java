/*
 * Names the click event for cancelling login in the fifth new-user guide.
 */
package com.talriria.app.statsevent.newuserguide5;

public class NewUserGuide5LoginCancle extends NewUserGuide5Stat {
    @Override
    public String getEventName() {
        return "new_user_guide5_login_cancle_click";
    }
}
