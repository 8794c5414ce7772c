/*
 * Holds int constants named for mbridge images: close buttons, alert view backgrounds, backward,
 * forward, refresh and exit controls, reward end-card shapes, sound toggles and star ratings. Like
 * the other constant classes here, every member is static final and inlined where it is read.
 */
package com.talriria.app.offwall;

public final class R$drawable {
  public static final int mbridge_banner_close = 2131231185;

  public static final int mbridge_cm_alertview_bg = 2131231187;

  /**
   * The alert view cancel and confirm backgrounds each appear as a base name plus _nor and
   * _pressed variants.
   */
  public static final int mbridge_cm_alertview_cancel_bg = 2131231188;

  public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231189;

  public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231190;

  public static final int mbridge_cm_alertview_confirm_bg = 2131231191;

  public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231192;

  public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231193;

  /**
   * The backward, forward, exits and refresh names follow a base, _nor and _selected pattern; only
   * backward and forward add a _disabled form.
   */
  public static final int mbridge_cm_backward = 2131231194;

  public static final int mbridge_cm_backward_disabled = 2131231195;

  public static final int mbridge_cm_backward_nor = 2131231196;

  public static final int mbridge_cm_backward_selected = 2131231197;

  /**
   * Values skip ahead in places, for example from 2131231197 to 2131231200, so no value can be
   * computed from its neighbour.
   */
  public static final int mbridge_cm_end_animation = 2131231200;

  public static final int mbridge_cm_exits = 2131231201;

  public static final int mbridge_cm_exits_nor = 2131231202;

  public static final int mbridge_cm_exits_selected = 2131231203;

  public static final int mbridge_cm_forward = 2131231210;

  public static final int mbridge_cm_forward_disabled = 2131231211;

  public static final int mbridge_cm_forward_nor = 2131231212;

  public static final int mbridge_cm_forward_selected = 2131231213;

  public static final int mbridge_cm_head = 2131231214;

  public static final int mbridge_cm_highlight = 2131231215;

  public static final int mbridge_cm_progress = 2131231216;

  public static final int mbridge_cm_progress_drawable = 2131231217;

  public static final int mbridge_cm_progress_icon = 2131231218;

  public static final int mbridge_cm_refresh = 2131231219;

  public static final int mbridge_cm_refresh_nor = 2131231220;

  public static final int mbridge_cm_refresh_selected = 2131231221;

  public static final int mbridge_cm_tail = 2131231222;

  public static final int mbridge_download_message_dialog_star_sel = 2131231225;

  public static final int mbridge_download_message_dilaog_star_nor = 2131231226;

  public static final int mbridge_interstitial_close = 2131231231;

  public static final int mbridge_interstitial_over = 2131231232;

  public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231259;

  public static final int mbridge_reward_close = 2131231260;

  public static final int mbridge_reward_close_ec = 2131231261;

  public static final int mbridge_reward_end_close_shape_oval = 2131231262;

  public static final int mbridge_reward_end_land_shape = 2131231263;

  public static final int mbridge_reward_end_pager_logo = 2131231264;

  public static final int mbridge_reward_end_shape_oval = 2131231265;

  /**
   * The flag_cn and flag_en names sit side by side at 2131231266 and 2131231267.
   */
  public static final int mbridge_reward_flag_cn = 2131231266;

  public static final int mbridge_reward_flag_en = 2131231267;

  public static final int mbridge_reward_notice = 2131231269;

  public static final int mbridge_reward_shape_end_pager = 2131231273;

  public static final int mbridge_reward_shape_progress = 2131231279;

  /**
   * The sound_close and sound_open images are paired at consecutive values.
   */
  public static final int mbridge_reward_sound_close = 2131231281;

  public static final int mbridge_reward_sound_open = 2131231282;

  public static final int mbridge_reward_user = 2131231299;

  public static final int mbridge_reward_vast_end_close = 2131231300;

  public static final int mbridge_reward_vast_end_ok = 2131231301;

  public static final int mbridge_shape_btn = 2131231306;

  public static final int mbridge_shape_line = 2131231307;

  /**
   * Three star images, full, full_while and half, sit together at consecutive values 2131231317 to
   * 2131231319.
   */
  public static final int mbridge_video_common_full_star = 2131231317;

  public static final int mbridge_video_common_full_while_star = 2131231318;

  public static final int mbridge_video_common_half_star = 2131231319;
}
