/*
 * Holds int constants named for mbridge layouts, from the bt container and alert view to
 * interstitial, player, reward video template and end-card variants.
 */
package com.talriria.app.offwall;

public final class R$layout {
  public static final int mbridge_bt_container = 2131558627;

  public static final int mbridge_cm_alertview = 2131558628;

  public static final int mbridge_interstitial_activity = 2131558631;

  public static final int mbridge_more_offer_activity = 2131558632;

  public static final int mbridge_playercommon_player_view = 2131558640;

  /**
   * The video template comes in a plain and a transparent form, at consecutive values 2131558641
   * and 2131558642.
   */
  public static final int mbridge_reward_activity_video_templete = 2131558641;

  public static final int mbridge_reward_activity_video_templete_transparent = 2131558642;

  public static final int mbridge_reward_clickable_cta = 2131558643;

  public static final int mbridge_reward_endcard_h5 = 2131558647;

  public static final int mbridge_reward_endcard_native_hor = 2131558650;

  public static final int mbridge_reward_endcard_native_land = 2131558651;

  public static final int mbridge_reward_endcard_vast = 2131558652;

  public static final int mbridge_reward_videoview_item = 2131558660;
}
