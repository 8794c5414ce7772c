/*
 * Holds int constants, one per name, for colours used by the mbridge banner, interstitial, reward
 * and video alert views. Each is static final with a constant initialiser, so Java inlines the
 * value wherever it is read, and changing one means recompiling every user.
 */
package com.talriria.app.offwall;

public final class R$color {
  public static final int mbridge_common_white = 2131099877;

  /**
   * The cpb names pair a base colour with a _dark variant for blue, green and red, while grey and
   * white have no dark form.
   */
  public static final int mbridge_cpb_blue = 2131099878;

  public static final int mbridge_cpb_blue_dark = 2131099879;

  public static final int mbridge_cpb_green = 2131099880;

  public static final int mbridge_cpb_green_dark = 2131099881;

  public static final int mbridge_cpb_grey = 2131099882;

  public static final int mbridge_cpb_red = 2131099883;

  public static final int mbridge_cpb_red_dark = 2131099884;

  public static final int mbridge_cpb_white = 2131099885;

  /**
   * Values rise in declaration order but not always by one: 2131099885 is followed by 2131099888,
   * so no constant can be taken as the previous value plus one.
   */
  public static final int mbridge_interstitial_black = 2131099888;

  public static final int mbridge_interstitial_white = 2131099889;

  public static final int mbridge_reward_black = 2131099900;

  public static final int mbridge_reward_cta_bg = 2131099901;

  public static final int mbridge_reward_desc_textcolor = 2131099902;

  public static final int mbridge_reward_endcard_hor_bg = 2131099903;

  public static final int mbridge_reward_endcard_land_bg = 2131099904;

  public static final int mbridge_reward_endcard_line_bg = 2131099905;

  public static final int mbridge_reward_endcard_vast_bg = 2131099906;

  public static final int mbridge_reward_kiloo_background = 2131099907;

  public static final int mbridge_reward_minicard_bg = 2131099909;

  public static final int mbridge_reward_six_black_transparent = 2131099910;

  public static final int mbridge_reward_title_textcolor = 2131099913;

  public static final int mbridge_reward_white = 2131099914;

  /**
   * The alertview group covers background, title and content colours, plus default, pressed and
   * text colours for both the cancel and the confirm button.
   */
  public static final int mbridge_video_common_alertview_bg = 2131099917;

  public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131099918;

  public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131099919;

  public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131099920;

  public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131099921;

  public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131099922;

  public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131099923;

  public static final int mbridge_video_common_alertview_content_textcolor = 2131099924;

  public static final int mbridge_video_common_alertview_title_textcolor = 2131099926;
}
