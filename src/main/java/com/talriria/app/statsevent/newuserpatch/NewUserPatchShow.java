/*
 * Show event for the new-user dialog; the target URL passes through the shared base constructor.
 */
package com.talriria.app.statsevent.newuserpatch;

public class NewUserPatchShow extends NewUserPatchStat {
    public NewUserPatchShow(String url) {
        super(url);
    }

    @Override
    public String getEventName() {
        return "patch_show";
    }
}
