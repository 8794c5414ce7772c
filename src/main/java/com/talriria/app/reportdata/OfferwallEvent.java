/*
 * Holds one offerwall event for Gson serialization. It has an int type, a placement name and an
 * action, and the action enum is written with the lowercase names loading, enter, browse or reward
 * instead of its constant names.
 */
package com.talriria.app.reportdata;

import com.google.gson.annotations.SerializedName;

public class OfferwallEvent {

    @SerializedName("type")
    public int type;

    @SerializedName("placement_name")
    public String placementName;

    @SerializedName("action")
    public OfferwallAction action;

    public OfferwallEvent(int type, String placementName, OfferwallAction action) {
        this.type = type;
        this.placementName = placementName;
        this.action = action;
    }

    public enum OfferwallAction {
        @SerializedName("loading")
        LOADING,

        @SerializedName("enter")
        ENTER,

        @SerializedName("browse")
        BROWSE,

        @SerializedName("reward")
        REWARD
    }
}
