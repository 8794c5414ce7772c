/*
 * Holds a popup task's name, locations, nested parameters and focus; Lombok generates accessors,
 * equality and hashing.
 */
package com.talriria.app.net.bean;

import lombok.Data;

@Data
public class FirstPopupBean {

    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 任务位置
     */
    private String[] taskLocations;

    /**
     * 任务参数
     */
    private FirstPopupItem taskParam;

    private int focus;

    public boolean canEqual(Object o) {
        return o instanceof FirstPopupBean;
    }

}
