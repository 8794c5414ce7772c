/*
 * Lombok data bean carrying a dialog's URL, end time and reward strings.
 */
package com.talriria.app.net.bean;

import lombok.Data;

@Data
public class DialogItemBean {

  private String url;
  private int endTime;
  private String rewardBonus;
  private String rewardTarget;

}
