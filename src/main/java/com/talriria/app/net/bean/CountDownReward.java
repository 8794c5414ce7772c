/*
 * Gson target for a reward response: the current and next bonus share the Bonus shape, and Config
 * holds lap time, an auto-receive flag and explanation text; Lombok adds accessors and toString
 * only.
 */
package com.talriria.app.net.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CountDownReward {
    @SerializedName("bonus")
    private Bonus bonus;

    @SerializedName("config")
    private Config config;

    @SerializedName("next_bonus")
    private Bonus nextBonus;


    @Getter
    @Setter
    @ToString
    public static class Config {
        /**
         * This annotation still applies to lapTime despite the blank line.
         */
        @SerializedName("lap_time")

        private int lapTime;
        /**
         * Boxed, so an absent key leaves null, not false.
         */
        @SerializedName("auto_receive")
        private Boolean autoReceive;
        @SerializedName("reward_explain")
        private String rewardExplain;
    }

    @Getter
    @Setter
    @ToString
    public static class Bonus {
        @SerializedName("icon")
        private String icon;
        @SerializedName("url")
        private String url;
        /**
         * Held as a raw JSON tree.
         */
        @SerializedName("params")
        private JsonElement params;
        @SerializedName("value")
        private float value;
        @SerializedName("display_value")
        private int displayValue;
    }
}
