/*
 * Holds the app configuration sent by the server as a Gson-mapped tree of beans. The root object
 * gathers sub-objects for sharing, home tabs, login, notifications, pull-notify scenes and other
 * feature settings. @SerializedName is used wherever the JSON key differs from the field name.
 * Lombok generates accessors, equality and toString for the classes marked @Data, while the other
 * classes get only the accessors annotated on them. Home tabs and guide entries implement
 * Parcelable so they can travel in Android bundles; each one writes its fields in a fixed order
 * that its Parcel constructor reads back in the same order.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class ServerConfig {
    /**
     * Gson fills this from the remote_config key; ServerConfigRefresh supplies a fallback refresh
     * interval when the server gives none.
     */
    @SerializedName("remote_config")
    private ServerConfigRefresh config;
    private ShareConifg share;
    /**
     * Kept as an unparsed JsonElement, so Gson accepts any JSON shape under this key and leaves
     * interpreting it to callers.
     */
    private JsonElement domains;
    @SerializedName("tabs")
    private PageHomeTab[] pageHomeTabs;
    private LoginConfig login;
    private int pullNotifyInterval;
    private PullNotifyScene[] pullNotifyScenes;
    @SerializedName("notification")
    private NotificationConfig notificationConfig;
    private SspAdvertCfg sspAdvertCfg;
    private Fenreria fenreria;
    @SerializedName("pin_push")
    private int pinPush;
    /**
     * Starts as true. The class has a no-argument constructor, so Gson keeps this default when the
     * key is absent and changes it only when the JSON supplies a value.
     */
    private boolean maintainClickRecommend = true;
    private OffWallConfig offerwall;
    public Uac uac;

    public enum PullNotifyScene {
        @SerializedName("screen_on") SCREEN_ON("screen_on"),
        @SerializedName("unlock") UNLOCK("unlock");

        public final String paramValue;

        PullNotifyScene(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    @Data
    public static class NotificationConfig {
        @SerializedName("max_count")
        private int maxCount;
        @SerializedName("min_interval")
        private int minInterval;
        @SerializedName("history_articles")
        private int historyArticles;
    }

    @ToString
    public static class PageHomeTab implements Parcelable {
        public static final Creator<PageHomeTab> CREATOR = new Creator<PageHomeTab>() {
            @Override
            public PageHomeTab createFromParcel(Parcel in) {
                return new PageHomeTab(in);
            }

            @Override
            public PageHomeTab[] newArray(int size) {
                return new PageHomeTab[size];
            }
        };

        /**
         * Builds a tab in code rather than from JSON, taking identifier from the type's own
         * string; for example, a VIDEO tab gets identifier "video". Icons, title and badge stay
         * null.
         */
        public PageHomeTab(HomeTabType type, String url) {
            this.type = type;
            this.url = url;
            identifier = type.identifier;
        }

        @SerializedName("icon_normal")
        @Getter
        @Setter
        private String icon;
        @Getter
        @Setter
        private String iconSelected;
        @Getter
        @Setter
        private String title;
        @SerializedName("id")
        @Getter
        @Setter
        private String identifier;
        @Getter
        @Setter
        private HomeTabType type;
        @Getter
        @Setter
        @SerializedName("link")
        private String url;
        @Getter
        @Setter
        private String badge;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. The type travels as its
         * ordinal, with -1 standing for null, so reordering the HomeTabType constants changes
         * which constant a parceled ordinal decodes to.
         */
        public PageHomeTab(Parcel in) {
            icon = in.readString();
            iconSelected = in.readString();
            title = in.readString();
            identifier = in.readString();
            int tmpType = in.readInt();
            type = tmpType == -1 ? null : HomeTabType.values()[tmpType];
            url = in.readString();
            badge = in.readString();
        }

        /**
         * Joins the type name, identifier and url with no separator; for example, type WEB,
         * identifier "web" and url "/x" give "WEBweb/x". A null identifier or url becomes the text
         * "null", and a non-null type is required.
         */
        public String uniqueId() {
            return String.format("%s%s%s", type.name(), identifier, url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(iconSelected);
            dest.writeString(title);
            dest.writeString(identifier);
            dest.writeInt(type == null ? -1 : type.ordinal());
            dest.writeString(url);
            dest.writeString(badge);
        }

        public enum HomeTabType {
            @SerializedName("recommend")
            RECOMMEND("recommend"),
            @SerializedName("follow")
            FOLLOW("follow"),
            @SerializedName("web")
            WEB("web"),
            @SerializedName("video")
            VIDEO("video"),
            @SerializedName("short_video")
            SHORT_VIDEO("short_video"),
            @SerializedName("personal")
            PERSONAL("personal"),
            @SerializedName("offwall")
            OFFWALL("offwall");
            /**
             * Copied into a tab's identifier by the two-argument constructor.
             */
            public final String identifier;

            HomeTabType(String identifier) {
                this.identifier = identifier;
            }
        }
    }

    @Data
    public static class LoginConfig {
        private LoginStyle[] methods;
        private TelegramGuides[] telegramGuides;

        public enum LoginStyle {
            @SerializedName("facebook")
            FACEBOOK("facebook"),
            @SerializedName("line")
            LINE("line"),
            @SerializedName("google")
            GOOGLE("line"),
            @SerializedName("mobile_phone")
            MOBILE_PHONE("mobile_phone"),
            @SerializedName("telegram_bot")
            TELEGRAM_BOT("telegram_bot"),
            @SerializedName("auto_otp")
            AUTO_OTP("auto_otp");

            public final String paramValue;

            LoginStyle(String paramValue) {
                this.paramValue = paramValue;
            }
        }
    }

    @Data
    public static class TelegramGuides implements Parcelable {
        public static final Creator<TelegramGuides> CREATOR = new Creator<TelegramGuides>() {
            @Override
            public TelegramGuides createFromParcel(Parcel in) {
                return new TelegramGuides(in);
            }

            @Override
            public TelegramGuides[] newArray(int size) {
                return new TelegramGuides[size];
            }
        };
        private String title;
        private String content;
        private String image;

        /**
         * Reads title, content and image in the same order writeToParcel writes them, so both
         * methods must change together.
         */
        public TelegramGuides(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.image = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.image);
        }
    }

    @Data
    public static class Game {
        public static final String TYPEA = "a";
        public static final String TYPEB = "b";
        public static final String TYPEC = "c";

        private String icon;
        private String url;
        private String group;
    }

    @Data
    public static class Fenreria {
        private Game game;

    }

    @Getter
    @Setter
    @ToString
    public static class OffWallBanner {
        private String logo;
        private String text;
        private String url;
    }

    @Getter
    @Setter
    @ToString
    public static class ServerConfigRefresh {
        private long refreshFreq;
        private String version;

        /**
         * Replaces a zero or negative interval, including a missing key, with 600000 (10 × 60 ×
         * 1000) and stores it back in the field, so toString shows the default only after the
         * first call. Lombok skips generating this getter because a method with the same name
         * already exists.
         */
        public long getRefreshFreq() {
            if (refreshFreq <= 0) {
                refreshFreq = 10 * 60 * 1000;
            }
            return refreshFreq;
        }
    }

    /**
     * Each constant pairs the string Gson reads with a numeric code. The codes are not ordinals
     * and are not in declaration order; for example, MESSENGER_SYSTEM is 11 but is declared after
     * INSTAGRAM at 14.
     */
    public enum ShareMethods {
        @SerializedName("facebook")
        FACEBOOK(1, "facebook"),
        @SerializedName("other")
        OTHER(2, "other"),
        @SerializedName("zalo")
        ZALO(3, "zalo"),
        @SerializedName("messenger")
        MESSENGER(4, "messenger"),
        @SerializedName("whatsapp")
        WHATSAPP(8, "whatsapp"),
        @SerializedName("line")
        LINE(12, "line"),
        @SerializedName("telegram")
        TELEGRAM(13, "telegram"),
        @SerializedName("instagram")
        INSTAGRAM(14, "instagram"),
        @SerializedName("messenger_system")
        MESSENGER_SYSTEM(11, "messenger_system"),
        @SerializedName("tiktok")
        TIKTOK(15, "tiktok");

        public final int paramValue;
        public final String destName;

        ShareMethods(int paramValue, String destName) {
            this.paramValue = paramValue;
            this.destName = destName;
        }

        /**
         * Scans the constants linearly, comparing destName with TextUtils.equals, which is
         * case-sensitive and tolerates null. For example, "telegram" gives TELEGRAM, while
         * "Telegram", an unknown name or null gives null.
         */
        public static ShareMethods fromDest(String dest) {
            ShareMethods[] values = values();
            for (ShareMethods channel : values) {
                if (TextUtils.equals(channel.destName, dest)) {
                    return channel;
                }
            }
            return null;
        }
    }

    @ToString
    public static class ShareConifg {
        @Getter
        private String promptText;
        @Getter
        private String promptLink;
        @Getter
        private String promptImg;
        @Getter
        private float imgAspectRatio;
        @Getter
        private boolean enableCopyText;
        @Getter
        @Setter
        private ShareMethods[] channels;

    }

    @Getter
    @Setter
    @ToString
    public static class OffWallConfig {
        private String offerwallTitle;
        private OffWallBanner[] articleTop;
    }

    @ToString
    public static class Uac {
        @Getter
        @Setter
        public float level;
    }
}
