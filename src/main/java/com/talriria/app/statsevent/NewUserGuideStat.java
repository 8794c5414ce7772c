/*
 * Records a new-user guide action under module new_user_guide with event name action and no page
 * name. The constructor puts a fresh NewUserGuideInfo in the inherited log, and every accessor
 * casts log back to that type. So the three flags and the URL are all read and written on that one
 * object.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

public class NewUserGuideStat extends CommonBaseStat {

    /**
     * Gson writes these fields as is_show, to_login, to_url and receive_bonus. The booleans start
     * false and toUrl starts null until a setter assigns them.
     */
    public static class NewUserGuideInfo {
        @SerializedName("is_show")
        private boolean isShow;
        @SerializedName("to_login")
        private boolean toLogin;
        @SerializedName("to_url")
        private String toUrl;
        @SerializedName("receive_bonus")
        private boolean receiveBonus;
    }

    public NewUserGuideStat() {
        log = new NewUserGuideInfo();
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return "action";
    }

    @Override
    public String getModule() {
        return "new_user_guide";
    }

    public boolean isShow() {
        return ((NewUserGuideInfo) log).isShow;
    }

    public void setShow(boolean show) {
        ((NewUserGuideInfo) log).isShow = show;
    }

    public void setToLogin(boolean toLogin) {
        ((NewUserGuideInfo) log).toLogin = toLogin;
    }

    public boolean isToLogin() {
        return ((NewUserGuideInfo) log).toLogin;
    }

    public void setToUrl(String url) {
        ((NewUserGuideInfo) log).toUrl = url;
    }

    public String getToUrl() {
        return ((NewUserGuideInfo) log).toUrl;
    }

    public boolean isReceiveBonus() {
        return ((NewUserGuideInfo) log).receiveBonus;
    }

    public void setReceiveBonus(boolean receiveBonus) {
        ((NewUserGuideInfo) log).receiveBonus = receiveBonus;
    }
}
