/*
 * Event that hands one final User reference to its receivers.
 */
package com.talriria.app.eventmanager.eventbus;

import com.talriria.app.net.bean.User;

public class UserBeanEvent {
    public final User user;

    public UserBeanEvent(User user) {
        this.user = user;
    }


}
