/*
 * Gson target for cumulative reward progress: the current count, a can_reward flag, the maximum
 * count, the value already rewarded and a list of entries, each pairing a count with a coin string
 * and a status flag.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CumulativeRewardBean {
    @SerializedName("current")
    private int current;
    @SerializedName("can_reward")
    private boolean canReward;
    @SerializedName("max_count")
    private int maxCount;
    @SerializedName("already_rewarded_value")
    private int alreadyRewardedValue;
    @SerializedName("reward_list")
    private CumulativeRewardItem[] rewardList;

    /**
     * Lombok's generated equals calls this on the other object.
     */
    public boolean canEqual(Object o) {
        return o instanceof CumulativeRewardBean;
    }

    @Data
    public static class CumulativeRewardItem {
        @SerializedName("count")
        private int count;
        @SerializedName("coin")
        private String coin;
        @SerializedName("status")
        private boolean status;

        public boolean canEqual(Object o) {
            return o instanceof CumulativeRewardItem;
        }
    }
}
