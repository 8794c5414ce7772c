/*
 * Holds a remote configuration tree that Gson fills from JSON through the SerializedName keys, and
 * every class exposes only getters, so values are read exactly as parsed. Plain sections map
 * straight to typed fields. Each ad style's settings are kept as a raw JsonObject and read key by
 * key only when a lookup method is called. Those lookups catch conversion errors and fall back to
 * null, -1 or true when data is missing or of the wrong type. StyleWids answers whether a unit id
 * belongs to one ad format by scanning that format's id array.
 */
package ad.core;

import android.text.TextUtils;

import browser.BrowserPrefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AdConfig {

    /**
     * Absent int keys keep Gson's default of 0, so a 0 here cannot be told apart from an explicit
     * zero in the JSON.
     */
    @SerializedName("ad_expire_time")
    private int adExpireTime;

    @SerializedName("apiHost")
    private String apiHost;

    @SerializedName("easyLogInfo")
    private ApiEndpoint easyLogInfo;

    @SerializedName("feature_config")
    private FeatureConfig featureConfig;

    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;

    @SerializedName("publisherName")
    private String publisherName;

    /**
     * Kept as an untyped JsonElement, so it may be any JSON kind, or null when the key is absent;
     * callers must check its kind before converting it.
     */
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;

    @SerializedName("styleWids")
    private StyleWids styleWids;

    @SerializedName("uid")
    private String uid;

    /**
     * Endpoint settings split into scheme, host, path, key and secret; each getter returns the
     * parsed string, or null when the JSON omits that key.
     */
    public static class ApiEndpoint {

        @SerializedName("host")
        private String host;

        @SerializedName("key")
        private String key;

        @SerializedName("path")
        private String path;

        @SerializedName("scheme")
        private String scheme;

        @SerializedName("secret")
        private String secret;

        public String getHost() {
            return this.host;
        }

        public String getKey() {
            return this.key;
        }

        public String getPath() {
            return this.path;
        }

        public String getScheme() {
            return this.scheme;
        }

        public String getSecret() {
            return this.secret;
        }
    }


    public static class FeatureConfig {

        @SerializedName("interstitial")
        private AdStyleConfig interstitial;

        @SerializedName("reward_video")
        private AdStyleConfig rewardVideo;

        @SerializedName("splash_ad")
        private SplashAdConfig splashAd;

        public static class SplashAdConfig {

            @SerializedName("skip_ad_interval")
            private int skipAdInterval;
        }

        public AdStyleConfig getInterstitial() {
            return this.interstitial;
        }

        public AdStyleConfig getRewardVideo() {
            return this.rewardVideo;
        }


        /**
         * The general section is typed, while styles maps a style name to a free-form object that
         * the lookup methods below read key by key, so a new style key needs no new field.
         */
        public static class AdStyleConfig {

            @SerializedName("general")
            private GeneralConfig general;

            @SerializedName("styles")
            private JsonObject styles;

            public static class GeneralConfig {

                @SerializedName("neg_feedback")
                private NegFeedback negFeedback;

                /**
                 * Both thresholds are read as ints and are 0 when the JSON omits them.
                 */
                public static class NegFeedback {

                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;

                    @SerializedName("total_show_times")
                    private int totalShowTimes;

                    public int getCloseTimesThreshold() {
                        return this.closeTimesThreshold;
                    }

                    public int getTotalShowTimes() {
                        return this.totalShowTimes;
                    }
                }

                public NegFeedback getNegFeedback() {
                    return this.negFeedback;
                }
            }

            /**
             * Returns the style's click_areas as strings, or null when styles, the style object or
             * the key is missing. Primitive elements convert through getAsString, so ["cta", 2]
             * gives {"cta", "2"}. A non-array value, or an object or null element, throws inside
             * the try, and the whole result becomes null rather than a partial array. An empty
             * array yields a zero-length array, not null.
             */
            public String[] getClickAreas(String style) {
                JsonObject jsonObject = this.styles;
                if (jsonObject == null) {
                    return null;
                }
                JsonElement jsonElement = jsonObject.get(style);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    return null;
                }
                JsonObject styleObject = jsonElement.getAsJsonObject();
                if (styleObject.has("click_areas")) {
                    try {
                        JsonArray asJsonArray = styleObject.get("click_areas").getAsJsonArray();
                        String[] areas = new String[asJsonArray.size()];
                        for (int i = 0; i < asJsonArray.size(); i++) {
                            areas[i] = asJsonArray.get(i).getAsString();
                        }
                        return areas;
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            /**
             * Reads close_icon_show_time as an int, with -1 meaning not configured; a missing
             * styles object, style or key, or a value that cannot convert, all give -1. Gson's
             * getAsInt also parses numeric strings and truncates decimals, so "5" gives 5 and 2.7
             * gives 2.
             */
            public int getCloseIconShowTime(String style) {
                JsonObject jsonObject = this.styles;
                if (jsonObject == null) {
                    return -1;
                }
                JsonElement jsonElement = jsonObject.get(style);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    return -1;
                }
                JsonObject styleObject = jsonElement.getAsJsonObject();
                int asInt = -1;
                if (styleObject.has("close_icon_show_time")) {
                    try {
                        asInt = styleObject.get("close_icon_show_time").getAsInt();
                    } catch (Exception ignored) {
                    }
                }
                return asInt;
            }

            /**
             * Returns the position of the style's last_overlay_ad object, or null when styles, the
             * style or the overlay object is missing or is not an object.
             */
            public String getLastOverlayPosition(String style) {
                JsonObject jsonObject = this.styles;
                if (jsonObject == null) {
                    return null;
                }
                JsonElement jsonElement = jsonObject.get(style);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    return null;
                }
                JsonObject styleObject = jsonElement.getAsJsonObject();
                JsonObject overlayObject = null;
                if (styleObject != null) {
                    try {
                        // A missing key makes get return null, so the chained call throws and the
                        // catch leaves overlayObject null; a non-object value fails the same way.
                        overlayObject = styleObject.get("last_overlay_ad").getAsJsonObject();
                    } catch (Exception ignored) {
                    }
                }
                if (overlayObject == null) {
                    return null;
                }
                // The final lookup is delegated to BrowserPrefs.getString, with null passed as the
                // fallback.
                return BrowserPrefs.getString(overlayObject, "position", null);
            }

            public JsonObject getStyles() {
                return this.styles;
            }

            public GeneralConfig getGeneral() {
                return this.general;
            }

            /**
             * Defaults to true: only an explicit play_area_clickable under last_overlay_ad that
             * converts to false returns false. Unlike the other lookups, a style value that is not
             * an object also yields true. Gson's getAsBoolean parses string primitives, so both
             * "false" and "no" give false. A value that cannot convert is caught and gives true.
             */
            public boolean isPlayAreaClickable(String style) {
                JsonObject jsonObject = this.styles;
                if (jsonObject == null) {
                    return true;
                }
                JsonElement jsonElement = jsonObject.get(style);
                if (jsonElement == null) {
                    return true;
                }
                if (jsonElement.isJsonObject()) {
                    JsonObject styleObject = jsonElement.getAsJsonObject();
                    JsonObject overlayObject = null;
                    if (styleObject != null) {
                        try {
                            overlayObject = styleObject.get("last_overlay_ad").getAsJsonObject();
                        } catch (Exception ignored) {
                        }
                    }
                    if (overlayObject == null) {
                        return true;
                    }
                    if (overlayObject.has("play_area_clickable")) {
                        try {
                            return overlayObject.get("play_area_clickable").getAsBoolean();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Unit id lists per ad format. Any array is null when its key is absent, and the membership
     * checks treat that as no match.
     */
    public static class StyleWids {

        @SerializedName("bannerWids")
        private String[] bannerWids;

        @SerializedName("floatIconWids")
        private String[] floatIconWids;

        @SerializedName("interstitialWids")
        private String[] interstitialWids;

        @SerializedName("landingPageWids")
        private String[] landingPageWids;

        @SerializedName("mrecWids")
        private String[] mrecWids;

        @SerializedName("nativeWids")
        private String[] nativeWids;

        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;

        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;

        @SerializedName("splashWids")
        private String[] splashWids;

        /**
         * Linear scan using TextUtils.equals, which treats two nulls as equal, so a null wid
         * matches a null entry. A null array returns false. For {"a","b"} and "b", the loop
         * returns true at the second element.
         */
        public static boolean containsWid(String[] wids, String wid) {
            if (wids == null) {
                return false;
            }
            for (String candidate : wids) {
                if (TextUtils.equals(candidate, wid)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isNativeUnit(String wid) {
            return containsWid(nativeWids, wid);
        }

        public boolean isBannerUnit(String wid) {
            return containsWid(bannerWids, wid);
        }

        public boolean isMrecUnit(String wid) {
            return containsWid(mrecWids, wid);
        }

        public String[] getBannerWids() {
            return this.bannerWids;
        }

        public String[] getFloatIconWids() {
            return this.floatIconWids;
        }

        public String[] getInterstitialWids() {
            return this.interstitialWids;
        }

        public String[] getLandingPageWids() {
            return this.landingPageWids;
        }

        public String[] getMrecWids() {
            return this.mrecWids;
        }

        public String[] getNativeWids() {
            return this.nativeWids;
        }

        public String[] getPopupBannerWids() {
            return this.popupBannerWids;
        }

        public String[] getRewardedVideoWids() {
            return this.rewardedVideoWids;
        }

        public String[] getSplashWids() {
            return this.splashWids;
        }

        public boolean isBanner(String wid) {
            return containsWid(this.bannerWids, wid);
        }

        public boolean isInterstitial(String wid) {
            return containsWid(this.interstitialWids, wid);
        }

        public boolean isMrec(String wid) {
            return containsWid(this.mrecWids, wid);
        }

        public boolean isNative(String wid) {
            return containsWid(this.nativeWids, wid);
        }

        public boolean isRewardedVideo(String wid) {
            return containsWid(this.rewardedVideoWids, wid);
        }
    }

    public int getAdExpireTime() {
        return this.adExpireTime;
    }

    public String getApiHost() {
        return this.apiHost;
    }

    public ApiEndpoint getEasyLogInfo() {
        return this.easyLogInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return this.featureConfig;
    }

    public int getInterstitialSkipTime() {
        return this.interstitialSkipTime;
    }

    public JsonElement getPublisherFlag() {
        return this.publisherFlag;
    }

    public String getPublisherName() {
        return this.publisherName;
    }

    public StyleWids getStyleWids() {
        return this.styleWids;
    }

    public String getUid() {
        return this.uid;
    }
}
