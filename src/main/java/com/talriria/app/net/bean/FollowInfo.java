/*
 * Maps fan and following counts plus a nested user from the JSON keys named in the Gson
 * annotations; Lombok supplies accessors.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FollowInfo {

    /**
     * 粉丝数
     */
    @SerializedName("fans")
    private int fans;
    /**
     * 关注数
     */
    @SerializedName("following")
    private int following;
    @SerializedName("user")
    private User user;

    public boolean canEqual(Object o) {
        return o instanceof FollowInfo;
    }

}
