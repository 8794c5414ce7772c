/*
 * Holds two int constants whose names mark reward activity open and stay animations.
 */
package com.talriria.app.offwall;

public final class R$anim {
  public static final int mbridge_reward_activity_open = 2130772005;

  public static final int mbridge_reward_activity_stay = 2130772006;
}
