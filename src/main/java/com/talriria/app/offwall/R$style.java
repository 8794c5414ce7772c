/*
 * Holds four int constants: a common and a transparent activity style, plus a reward theme and a
 * transparent theme, at consecutive values.
 */
package com.talriria.app.offwall;

public final class R$style {
  public static final int mbridge_common_activity_style = 2131952482;

  public static final int mbridge_reward_theme = 2131952483;

  public static final int mbridge_transparent_common_activity_style = 2131952484;

  public static final int mbridge_transparent_theme = 2131952485;
}
