/*
 * Mutable Lombok data holder grouping ad-serving settings: on/off flags, banner alliance arrays
 * for the detail and novel screens, a frequency control, CPI extension counters, novel ad timing,
 * and interstitial and reward-video styling through SspRIConfig. @Data generates the getters,
 * setters, equals, hashCode and toString, so the class holds no logic of its own.
 */
package com.talriria.app.net.bean.ad;

import app.ads.frequency.FrequencyControl;

import lombok.Data;

@Data
public class SspAdvertCfg {

  private boolean pushOpenSplash;
  private AllianceAdvert.Alliance[] detailBannerAds;
  private FrequencyControl placementFrequencyControl;
  private NovelAdConfig novelAdConfig;
  private AllianceAdvert.Alliance[] novelBannerAds;
  private boolean relatedInterstitial;
  private boolean pullLazada;
  private CpiExt cpiExt;
  /**
   * Nested settings for interstitial and reward-video behaviour, whose structure is defined in
   * SspRIConfig.
   */
  private SspRIConfig featureConfig;

  @Data
  public static class CpiExt {
    private int liveTime;//停留时长
    private int polling;//轮询次数
    private int isPop;//是否弹出
    private int isOpen;//是否进入
  }

  /**
   * 小说广告配置关系(所有属性均不需要null判断)
   */
  @Data
  public static class NovelAdConfig {
    private int showFrequency; //动态banner显示固定频率
    private int showInterstitialAdFrequency; //小说关闭插屏频次间隔
    private int showAdDuration; //出现广告的时间范围
    private int showAdDurationFrequency; //范围内的持续间隔
    private float skipAdDuration;
  }

}
