/*
 * Holds int constants named for view ids used in the mbridge bt container, interstitial, player,
 * reward end-card and video template views. The class is final and its members are static final,
 * so each value is inlined where it is read.
 */
package com.talriria.app.offwall;

public final class R$id {
  public static final int mbridge_bt_container = 2131362478;

  public static final int mbridge_bt_container_root = 2131362479;

  public static final int mbridge_center_view = 2131362480;

  public static final int mbridge_cta_layout = 2131362483;

  /**
   * The interstitial ids name a close image, a pb and a wv under one shared prefix.
   */
  public static final int mbridge_interstitial_iv_close = 2131362499;

  public static final int mbridge_interstitial_pb = 2131362500;

  public static final int mbridge_interstitial_wv = 2131362501;

  public static final int mbridge_iv_adbanner = 2131362502;

  public static final int mbridge_iv_adbanner_bg = 2131362503;

  /**
   * The iv names cover app icon, close, flag, icon and icon background, link and logo; vastclose
   * and vastok come a few values further on.
   */
  public static final int mbridge_iv_appicon = 2131362504;

  public static final int mbridge_iv_close = 2131362505;

  public static final int mbridge_iv_flag = 2131362506;

  public static final int mbridge_iv_icon = 2131362507;

  public static final int mbridge_iv_iconbg = 2131362508;

  public static final int mbridge_iv_link = 2131362509;

  public static final int mbridge_iv_logo = 2131362510;

  public static final int mbridge_iv_vastclose = 2131362516;

  public static final int mbridge_iv_vastok = 2131362517;

  public static final int mbridge_native_ec_controller = 2131362534;

  public static final int mbridge_native_ec_layout = 2131362536;

  /**
   * The playercommon ids name a loading container, a sur container and a root layout, at
   * consecutive values 2131362548 to 2131362550.
   */
  public static final int mbridge_playercommon_ll_loading = 2131362548;

  public static final int mbridge_playercommon_ll_sur_container = 2131362549;

  public static final int mbridge_playercommon_rl_root = 2131362550;

  public static final int mbridge_rl_content = 2131362571;

  public static final int mbridge_rl_playing_close = 2131362573;

  public static final int mbridge_sound_switch = 2131362574;

  public static final int mbridge_sv_starlevel = 2131362575;

  public static final int mbridge_temp_container = 2131362578;

  public static final int mbridge_title_layout = 2131362582;

  public static final int mbridge_top_control = 2131362583;

  /**
   * The tv ids cover appdesc, apptitle, count, cta, desc, install and number, plus a number layout
   * and two vast texts.
   */
  public static final int mbridge_tv_appdesc = 2131362591;

  public static final int mbridge_tv_apptitle = 2131362592;

  public static final int mbridge_tv_count = 2131362593;

  public static final int mbridge_tv_cta = 2131362594;

  public static final int mbridge_tv_desc = 2131362595;

  public static final int mbridge_tv_install = 2131362596;

  public static final int mbridge_tv_number = 2131362597;

  public static final int mbridge_tv_number_layout = 2131362598;

  public static final int mbridge_tv_vasttag = 2131362601;

  public static final int mbridge_tv_vasttitle = 2131362602;

  public static final int mbridge_vfpv = 2131362608;

  /**
   * These alertview ids match the alertview colours and dimensions: a cancel button, a confirm
   * button, a content view and a title view.
   */
  public static final int mbridge_video_common_alertview_cancel_button = 2131362610;

  public static final int mbridge_video_common_alertview_confirm_button = 2131362611;

  public static final int mbridge_video_common_alertview_contentview = 2131362612;

  public static final int mbridge_video_common_alertview_titleview = 2131362615;

  /**
   * The video_templete ids, spelled as declared, name container, progressbar, videoview and
   * webview_parent, at consecutive values 2131362617 to 2131362620.
   */
  public static final int mbridge_video_templete_container = 2131362617;

  public static final int mbridge_video_templete_progressbar = 2131362618;

  public static final int mbridge_video_templete_videoview = 2131362619;

  public static final int mbridge_video_templete_webview_parent = 2131362620;

  public static final int mbridge_viewgroup_ctaroot = 2131362623;

  public static final int mbridge_windwv_close = 2131362624;

  public static final int mbridge_windwv_content_rl = 2131362625;
}
