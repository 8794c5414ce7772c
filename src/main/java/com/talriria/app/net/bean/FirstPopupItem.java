/*
 * Plain data holder for a URL, an integer end time and two reward strings.
 */
package com.talriria.app.net.bean;

import lombok.Data;

@Data
public class FirstPopupItem {

    private String url;
    private int endTime;
    private String rewardBonus;
    private String rewardTarget;

    public boolean canEqual(Object o) {
        return o instanceof FirstPopupItem;
    }
}
