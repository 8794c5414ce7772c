/*
 * Holds six int constants named for reward texts: app description and title, clickable cta button
 * text, end-card ad, vast notice and install.
 */
package com.talriria.app.offwall;

public final class R$string {
  public static final int mbridge_reward_appdesc = 2131886489;

  public static final int mbridge_reward_apptitle = 2131886490;

  public static final int mbridge_reward_clickable_cta_btntext = 2131886491;

  public static final int mbridge_reward_endcard_ad = 2131886492;

  public static final int mbridge_reward_endcard_vast_notice = 2131886493;

  public static final int mbridge_reward_install = 2131886495;
}
