/*
 * Base for new-user dialog events, all reported on the home page under one module string;
 * subclasses supply only the event name.
 */
package com.talriria.app.statsevent.newuserpatch;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class NewUserPatchStat extends CommonBaseStat {
    /**
     * Wraps the URL in a payload object and stores it in the inherited log field; a null URL is
     * stored as given.
     */
    public NewUserPatchStat(String url) {
        NewUserDialogInfo info = new NewUserDialogInfo();
        info.toUrl = url;
        log = info;
    }

    @Override
    public CommonBaseStat.PageName getPageName() {
        return CommonBaseStat.PageName.MAIN_PAGE_HOME;
    }

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "new_user_dialog";
    }

    /**
     * Gson writes toUrl under the key to_url.
     */
    public static class NewUserDialogInfo {
        @SerializedName("to_url")
        private String toUrl;
    }
}
