/*
 * Click event for the new-user dialog; the target URL passes straight to the shared base
 * constructor.
 */
package com.talriria.app.statsevent.newuserpatch;

public class NewUserPatchClick extends NewUserPatchStat {
    public NewUserPatchClick(String url) {
        super(url);
    }

    @Override
    public String getEventName() {
        return "patch_click";
    }
}
