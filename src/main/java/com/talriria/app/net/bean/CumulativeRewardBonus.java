/*
 * Gson target holding the bonus_value string; Lombok adds accessors, equals, hashCode and
 * toString.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CumulativeRewardBonus {
    @SerializedName("bonus_value")
    private String bonusValue;

    public boolean canEqual(Object o) {
        return o instanceof CumulativeRewardBonus;
    }
}
