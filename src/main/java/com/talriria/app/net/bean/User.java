/*
 * A user profile model, filled from JSON through Gson names and Lombok accessors, and passed
 * between Android components as a Parcelable. Beyond plain fields, it derives binding state from
 * whether phone or facebookName is set. updateTo merges only the follow relationship and counts
 * from another copy. writeToParcel and the Parcel constructor share one field order, which CREATOR
 * relies on to rebuild instances.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.Getter;

/**
 * @Description 用户
 */
@Data
public class User implements Parcelable {

    /**
     * Starts at -1 until it is set by deserialization or the Parcel constructor.
     */
    private long id = -1;

    private String avatar;

    private String nickname;

    private String cover;

    private boolean canFollow;

    private boolean isFollow;

    private boolean isFollower;

    private int followNum;

    private int followerNum;

    /** 用户简介 */
    private String description;

    private String phone;

    private String facebookName;

    private String encodeUid;

    private boolean facebookLogined;

    private boolean lineLogined;

    private boolean googleLogined;

    private Gender gender;

    private String birthday;

    @Getter
    public enum Gender {
        /**
         * Gson maps the JSON strings male and female to these constants, and genderVal keeps the
         * same string for code that needs it.
         */
        @SerializedName("male") MALE("male"), @SerializedName("female") FEMALE("female");
        Gender(String genderVal) {
            this.genderVal = genderVal;
        }

        private String genderVal;
    }

    public boolean isBindFacebook() {
        // TextUtils.isEmpty treats both null and an empty string as not bound.
        return !TextUtils.isEmpty(facebookName);
    }

    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phone);
    }

    /**
     * 更新部分信息
     */
    public void updateTo(User user) {
        // Only the follow state and the two counts are copied; profile fields, id and login flags
        // keep their current values, and user must not be null.
        this.isFollow = user.isFollow;
        this.isFollower = user.isFollower;
        this.followNum = user.followNum;
        this.followerNum = user.followerNum;
    }

    public User() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.cover);
        dest.writeByte(this.canFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollower ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followNum);
        dest.writeInt(this.followerNum);
        dest.writeString(this.description);
        dest.writeString(this.phone);
        dest.writeString(this.facebookName);
        dest.writeString(this.encodeUid);
        dest.writeInt(this.facebookLogined ? 1 : 0);
        dest.writeInt(this.lineLogined ? 1 : 0);
        dest.writeInt(this.googleLogined ? 1 : 0);
        // Gender is stored as its ordinal, with -1 for null, so reordering the enum constants
        // would change how stored parcels decode.
        dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
        dest.writeString(this.birthday);
    }

    public User(Parcel in) {
        this.id = in.readLong();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.cover = in.readString();
        this.canFollow = in.readByte() != 0;
        this.isFollow = in.readByte() != 0;
        this.isFollower = in.readByte() != 0;
        this.followNum = in.readInt();
        this.followerNum = in.readInt();
        this.description = in.readString();
        this.phone = in.readString();
        this.facebookName = in.readString();
        this.encodeUid = in.readString();
        this.facebookLogined = in.readByte() != 0;
        this.lineLogined = in.readByte() != 0;
        this.googleLogined = in.readByte() != 0;
        int tmpGender = in.readInt();
        // For example, a stored 1 maps to Gender.values()[1], which is FEMALE, while -1 leaves
        // gender null.
        this.gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        this.birthday = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
