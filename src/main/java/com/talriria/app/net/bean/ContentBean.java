package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;

import lombok.Data;

/**
 * A feed, detail or recommendation item. Fields map to snake_case keys (content_id, item_type, ...).
 * Local ad slots are MaxAdVirtualNews instances with a LOCAL_ADVERT or LOCAL_ADVERT2 type.
 */
@Data
public class ContentBean implements Parcelable {

    protected long contentId;
    protected String docId;
    protected ItemType itemType;
    protected String title;
    protected String summary;
    protected String fDesc;
    protected User author;
    protected NewsPic[] pics;
    protected String[] imgList;
    protected VideoDesc videoDesc;
    protected Post post;
    protected NewsTag[] tags;
    protected int commentNum;
    protected int commentHotValue;
    protected int likedNum;
    protected int shareNum;
    protected boolean liked;
    /**
     * Seconds, not milliseconds.
     */
    protected long pubUtc;
    protected String shareUrl;
    protected String fbShareUrl;
    protected String rawUrl;
    protected String link;
    /**
     * A string holding a JSON array of ContentDetailItemBean.
     */
    protected String elements;
    protected AdvertDesc advertDesc;
    protected int alg;
    protected String sessionId;
    protected String clickId;
    protected String uniqueId;
    protected String comment;
    protected AdvertBean advert;

    // Client-side state, never sent by the server.
    protected boolean read;
    protected boolean imp;
    protected boolean reportStat;

    public ContentBean() {
    }

    /**
     * Local ad slots and items carrying an ad (a server advert or an advert_desc) are ads.
     */
    public boolean isAdvert() {
        return itemType == ItemType.LOCAL_ADVERT || itemType == ItemType.LOCAL_ADVERT2
                || advert != null || advertDesc != null;
    }

    public boolean isAllianceAdvert() {
        return advert instanceof AllianceAdvert;
    }

    public boolean isNormalContent() {
        return !isAdvert();
    }

    /**
     * Local ad slots are always shown; a server advert must be valid itself; any other item needs
     * an id and something to show (a title, a post text or pictures).
     */
    public boolean isStructAvalid() {
        if (itemType == ItemType.LOCAL_ADVERT || itemType == ItemType.LOCAL_ADVERT2) {
            return true;
        }
        if (advert != null) {
            return advert.isStructAvalid();
        }
        if (contentId <= 0) {
            return false;
        }
        return !TextUtils.isEmpty(title)
                || (post != null && !TextUtils.isEmpty(post.getPureText()))
                || (pics != null && pics.length > 0);
    }

    public boolean isVideo() {
        return itemType == ItemType.VIDEO
                || (videoDesc != null && !TextUtils.isEmpty(videoDesc.getUrl()));
    }

    public boolean isAlbum() {
        return itemType == ItemType.SMALL_ALBUM || itemType == ItemType.BIG_ALBUM;
    }

    public boolean isGif() {
        return itemType == ItemType.FUNNY_IMG && pics != null && pics.length > 0
                && pics[0] != null && pics[0].isGif();
    }

    /**
     * The item type; value is the number sent as item_type in requests and stats.
     */
    public enum ItemType {
        @SerializedName("1")
        NEWS(1),
        @SerializedName("2")
        VIDEO(2),
        @SerializedName("3")
        SMALL_ALBUM(3),
        @SerializedName("4")
        BIG_ALBUM(4),
        @SerializedName("5")
        FUNNY_IMG(5),
        @SerializedName("6")
        COMMUNITY(6),
        LOCAL_ADVERT(-1),
        LOCAL_ADVERT2(-2);

        public final int value;

        ItemType(int value) {
            this.value = value;
        }
    }

    @Data
    public static class NewsPic {
        private String url;
        private String cover;
        private boolean longPic;
        private PicItem thumb;
        private PicItem origin;
        private PicItem large;
        private PicItem crop;

        /**
         * True when the picture's own url or its origin url is a .gif.
         */
        public boolean isGif() {
            String u = !TextUtils.isEmpty(url) ? url : (origin != null ? origin.getUrl() : null);
            return u != null && u.toLowerCase().contains(".gif");
        }

        @Data
        public static class PicItem {
            private String url;
            private String cover;
            private int w;
            private int h;
        }
    }

    @Data
    public static class VideoDesc {
        private String url;
        private String cover;
        private int w;
        private int h;
        private long duration;
    }

    @Data
    public static class Post {
        private String pureText;
    }

    @Data
    public static class NewsTag {
        private String text;
        private String color;
    }

    @Data
    public static class AdvertDesc {
        private String advertId;
        private String groupId;
        private String link;
        private int trusted;
    }

    /**
     * The bean is parcelled as JSON; the advert, whose subclasses parcel themselves, goes beside it.
     */
    private static final Gson PARCEL_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass() == AdvertBean.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PARCEL_GSON.toJson(this));
        dest.writeParcelable(advert, flags);
    }

    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel in) {
            ContentBean bean = PARCEL_GSON.fromJson(in.readString(), ContentBean.class);
            bean.advert = in.readParcelable(AdvertBean.class.getClassLoader());
            return bean;
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
}
