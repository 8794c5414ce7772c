/*
 * Lombok @Data model holding a uid, an int isNewUid, product, country code, language and a nested
 * AppSettings. AppSettings in turn holds a NewbieGuideNative and a FenreriaConfig. Because the
 * nested types are static, Gson can create them without an enclosing RegisterData instance. Unset
 * fields keep Java defaults: null objects, 0 numbers and false booleans.
 */
package com.talriria.sharpuser.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RegisterData {

    private long uid;

    private int isNewUid;

    private AppSettings appSettings;

    private String product;

    private String countryCode;

    private String language;

    @Data
    public static class AppSettings {

        private boolean reviewing;

        private NewbieGuideNative newbieGuideNative;

        private String sspHost;

        @SerializedName("topnews_domain")
        private String httpDomain;

        private FenreriaConfig fenreriaConfig;

        private String callingCode;

        @SerializedName("user_entry_offerwall")
        private boolean userEntryOfferwall;

        @SerializedName("offerwall_title")
        private String offerwallTitle;

    }

    @Data
    public static class NewbieGuideNative {

        /**
         * These are literal values that type can be compared against; the class itself never
         * checks type against them.
         */
        public static final String V3 = "newbie_guide_v3";

        public static final String V4 = "newbie_guide_v4";

        public static final String V5 = "newbie_guide_v5";

        private String type;

        private int bonusValue;

        @SerializedName("bonus_value_text")
        private String bonusValueText;

        @SerializedName("logined_link")
        private String loginedLink;
    }

    @Data
    public static class FenreriaConfig {

        private String host;

        private String key;

        private String secret;

        private String publisher;

        private int widgetid;


    }

}
