/*
 * Holds a push notification message decoded from JSON by Gson through the @SerializedName keys,
 * and lets it be passed through Android Parcels. The Parcel constructor and writeToParcel of
 * NoticMsg and of each nested type must read and write the same fields in the same order with the
 * same encodings. Nullable enums are stored as their ordinal, or -1 for null. Nested objects go
 * through their own CREATOR. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talriria.app.statsevent.PushStat;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import lombok.Data;

@Data
public class NoticMsg implements Parcelable {

    @SerializedName("source")
    private PushStat.PushSource source;           //来源

    @SerializedName("msg_id")
    private String msgId;          //通知ID

    @SerializedName("title")
    private String title;          //通知标题

    @SerializedName("text")
    private String text;           //描述

    @SerializedName("type")
    private MsgType msgType;       //封装的类型

    @SerializedName("news")
    private NoticNews noticNews;

    @SerializedName("link")
    private String link;

    @SerializedName("icon")
    private String icon;

    @SerializedName("picture")
    private String picture;

    @SerializedName("group")
    private String group;

    /**
     * Gson leaves a primitive at its default when its key is absent, so this and the following
     * ints read as 0, and prefetch as false, for a message that omits them.
     */
    @SerializedName("ongoing_v4")
    private int ongoingV4;

    @SerializedName("pmute")
    private int pmute;

    @SerializedName("ttl")
    private int ttl;

    @SerializedName("mtl")
    private int mtl;

    @SerializedName("delay")
    private int delay;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("channel_name")
    private String channelName;

    @SerializedName("channel_desc")
    private String channelDesc;

    @SerializedName("actions")
    private NoticAction[] actions;

    @SerializedName("show")
    private ShowPlan showPlan;

    @SerializedName("prefetch")
    private boolean prefetch;

    /**
     * Gives Gson a no-argument constructor to instantiate before it fills fields by reflection.
     */
    public NoticMsg() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, which is not declaration order: source
     * comes after picture, and group, ongoingV4 and pmute come after the actions. Any change here
     * must be made identically in writeToParcel, or every later field is read from the wrong
     * offset.
     */
    public NoticMsg(Parcel in) {
        msgId = in.readString();
        title = in.readString();
        text = in.readString();
        int tmpMsgType = in.readInt();
        // Turns the stored int back into an enum: -1 gives null, and 0 gives NEWS. Because the
        // index is an ordinal, adding or reordering MsgType constants changes what an already
        // written int decodes to.
        msgType = tmpMsgType == -1 ? null : MsgType.values()[tmpMsgType];
        noticNews = in.readParcelable(NoticNews.class.getClassLoader());
        link = in.readString();
        icon = in.readString();
        picture = in.readString();
        int tmpSource = in.readInt();
        source = tmpSource == -1 ? null : PushStat.PushSource.values()[tmpSource];
        ttl = in.readInt();
        mtl = in.readInt();
        delay = in.readInt();
        channelId = in.readString();
        channelName = in.readString();
        channelDesc = in.readString();
        // readParcelableArray returns a plain Parcelable[], so each element is cast into a new
        // NoticAction[]. A null array written by writeParcelableArray comes back null, and actions
        // then keeps its default null.
        Parcelable[] tempActions = in.readParcelableArray(NoticAction.class.getClassLoader());
        if (tempActions != null) {
            actions = new NoticAction[tempActions.length];
            for (int i = 0; i < tempActions.length; i++) {
                actions[i] = (NoticAction) tempActions[i];
            }
        }
        group = in.readString();
        ongoingV4 = in.readInt();
        pmute = in.readInt();
        showPlan = in.readParcelable(ShowPlan.class.getClassLoader());
        // The boolean travels as one byte, and any nonzero value reads as true.
        prefetch = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(text);
        // Writes the ordinal, or -1 for null, matching the decode in the Parcel constructor.
        dest.writeInt(msgType == null ? -1 : msgType.ordinal());
        dest.writeParcelable(noticNews, flags);
        dest.writeString(link);
        dest.writeString(icon);
        dest.writeString(picture);
        // Uses the same -1-for-null ordinal scheme for the push source.
        dest.writeInt(source != null ? source.ordinal() : -1);
        dest.writeInt(ttl);
        dest.writeInt(mtl);
        dest.writeInt(delay);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelDesc);
        // writeParcelableArray writes the length and then each element with its class name, so
        // readParcelableArray can rebuild each NoticAction through its CREATOR.
        dest.writeParcelableArray(actions, 0);
        dest.writeString(group);
        dest.writeInt(ongoingV4);
        dest.writeInt(pmute);
        dest.writeParcelable(showPlan, flags);
        // Encodes prefetch as 1 or 0.
        dest.writeByte((byte) (prefetch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild NoticMsg objects; createFromParcel simply delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<NoticMsg> CREATOR = new Parcelable.Creator<NoticMsg>() {
        @Override
        public NoticMsg createFromParcel(Parcel in) {
            return new NoticMsg(in);
        }

        @Override
        public NoticMsg[] newArray(int size) {
            return new NoticMsg[size];
        }
    };

    /**
     * The JSON value "1" maps to NEWS through the annotation on the constant.
     */
    public enum MsgType {
        @SerializedName("1")
        NEWS
    }

    /**
     * The JSON strings now, wakeup and unlock map to these constants. The enum parcels itself as
     * its ordinal so ShowPlan can pass it with writeParcelable and readParcelable.
     */
    public enum ShowWhenType implements Parcelable {
        @SerializedName("now")
        NOW,
        @SerializedName("wakeup")
        WAKEUP,
        @SerializedName("unlock")
        UNLOCK;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Creator<ShowWhenType> CREATOR = new Creator<ShowWhenType>() {
            @Override
            public ShowWhenType createFromParcel(Parcel source) {
                // Indexes values() with the stored ordinal and has no null marker, because a null
                // type is handled by writeParcelable and readParcelable before this creator is
                // reached.
                return ShowWhenType.values()[source.readInt()];
            }

            @Override
            public ShowWhenType[] newArray(int size) {
                return new ShowWhenType[size];
            }
        };

    }

    /**
     * A name and title pair parcelled in that order; the two constants are plain string values
     * kept on the class.
     */
    @Data
    public static class NoticAction implements Parcelable {

        public static final String ACTION_OPEN = "open";
        public static final String ACTION_NOINTEREST = "nointerest";

        @SerializedName("name")
        private String name;

        @SerializedName("title")
        private String title;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(title);
        }

        /**
         * Reads name before title, mirroring writeToParcel.
         */
        public NoticAction(Parcel in) {
            name = in.readString();
            title = in.readString();
        }

        public static final Parcelable.Creator<NoticAction> CREATOR = new Parcelable.Creator<NoticAction>() {
            @Override
            public NoticAction createFromParcel(Parcel source) {
                return new NoticAction(source);
            }

            @Override
            public NoticAction[] newArray(int size) {
                return new NoticAction[size];
            }
        };

    }

    @Data
    public static class NoticNews implements Parcelable {
        @SerializedName("content_id")
        private long contentId;

        @SerializedName("item_type")
        private ContentBean.ItemType itemType;

        /**
         * Reads the long contentId and then the itemType ordinal, where -1 means null, in the
         * order writeToParcel writes them.
         */
        public NoticNews(Parcel in) {
            contentId = in.readLong();
            int tmpItemType = in.readInt();
            itemType = tmpItemType == -1 ? null : ContentBean.ItemType.values()[tmpItemType];
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(contentId);
            dest.writeInt(itemType == null ? -1 : itemType.ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NoticNews> CREATOR = new Creator<NoticNews>() {
            @Override
            public NoticNews createFromParcel(Parcel in) {
                return new NoticNews(in);
            }

            @Override
            public NoticNews[] newArray(int size) {
                return new NoticNews[size];
            }
        };
    }

    /**
     * Carries the two timestamps from valid_ts and before_ts plus a ShowWhenType. It is parcelled
     * as two longs followed by the nested enum.
     */
    @Data
    public static class ShowPlan implements Parcelable{
        @SerializedName("valid_ts")
        private long validTs;
        @SerializedName("before_ts")
        private long beforeTs;
        @SerializedName("type")
        private ShowWhenType type;

        /**
         * Reads validTs, then beforeTs, then the type, matching writeToParcel.
         */
        public ShowPlan(Parcel in) {
            validTs = in.readLong();
            beforeTs = in.readLong();
            type = in.readParcelable(ShowWhenType.class.getClassLoader());
        }

        public static final Creator<ShowPlan> CREATOR = new Creator<ShowPlan>() {
            @Override
            public ShowPlan createFromParcel(Parcel in) {
                return new ShowPlan(in);
            }

            @Override
            public ShowPlan[] newArray(int size) {
                return new ShowPlan[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(validTs);
            dest.writeLong(beforeTs);
            // writeParcelable stores the class name ahead of the ordinal so readParcelable can
            // locate ShowWhenType.CREATOR. A null type is written as a null marker and read back
            // as null.
            dest.writeParcelable(type, flags);
        }
    }
}
