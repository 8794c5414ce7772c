/*
 * Names the login click event in the fifth new-user guide module.
 */
package com.talriria.app.statsevent.newuserguide5;

public class NewUserGuide5Logined extends NewUserGuide5Stat {

    @Override
    public String getEventName() {
        return "new_user_guide5_login_click";
    }
}
