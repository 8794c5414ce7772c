/*
 * Data holders describing interstitial and reward-video behaviour, where each ActionConfig pairs
 * general negative-feedback thresholds with per-style display settings. The @SerializedName
 * annotations tell Gson which JSON keys map to fields and enum constants, so a style keyed "11"
 * fills styles11 and the string "middle" becomes ShowPosition.MIDDLE.
 */
package com.talriria.app.net.bean.ad;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SspRIConfig {

  private ActionConfig interstitial;
  private ActionConfig rewardVideo;


  @Data
  public static class ActionConfig {
    private GeneralConfig general;
    private StylesConfig styles;
  }

  @Data
  public static class GeneralConfig {
    private NegFeedBack negFeedback;
  }

  @Data
  public static class NegFeedBack {
    //负反馈参数集
    private int closeTimesThreshold;//  关闭次数阈值
    private int totalShowTimes;//  总出现次数阈值
  }

  /**
   * The JSON uses the numeric keys "11" and "12", which are not valid Java identifiers, so they
   * map to styles11 and styles12.
   */
  @Data
  public static class StylesConfig {
    //样式
    @SerializedName("11")
    private StylesItem styles11;
    @SerializedName("12")
    private StylesItem styles12;
  }

  @Data
  public static class StylesItem {
    /**
     * Each entry names an area, with JSON strings mapped through the ClickAreas annotations; under
     * Gson's default enum handling an unrecognised string yields a null entry.
     */
    private ClickAreas[] clickAreas;
    private int closeIconShowTime;//广告出现多久后出现关闭按钮
    private LastOverlayAd lastOverlayAd;//广告最后一帧的结尾落板处理

    public enum ClickAreas {
      @SerializedName("v2_non_ad_area")
      V2NONADAREA("v2_non_ad_area"), //非广告区
      @SerializedName("v2_ad_area")
      V2ADAREA("v2_ad_area"),//广告区
      ;

      /**
       * Repeats the serialized string, so code can get the wire value directly instead of reading
       * the annotation.
       */
      public final String paramValue;

      ClickAreas(String paramValue) {
        this.paramValue = paramValue;
      }
    }


  }


  @Data
  public static class LastOverlayAd {

    private boolean playAreaClickable;//最后一贞图片是否支持点击跳转：打开则响应点击事件
    private ShowPosition position;//视频播放结束后，视频最后结尾落板显示位置: bottom视频底部的落板,middle视频中间的落板

    public enum ShowPosition {
      @SerializedName("bottom")
      BOTTOM("bottom"),//视频底部的落板
      @SerializedName("middle")
      MIDDLE("middle"),//视频中间的落板
      ;

      public final String paramValue;

      ShowPosition(String paramValue) {
        this.paramValue = paramValue;
      }

    }
  }


}
