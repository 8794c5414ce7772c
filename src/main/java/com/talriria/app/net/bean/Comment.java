/*
 * Models one comment: its author, text, counters, moderation flags, the comment it replies to and
 * a list of nested replies. Gson fills the fields from JSON and maps comment_id onto id. The class
 * also carries a comment across Android components as a Parcelable. updateTo lets an existing
 * instance take fresh counters and flags from a newer copy of the same comment without being
 * replaced.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

@Data
public class Comment implements Parcelable {
    @SerializedName("comment_id")
    private long id;

    private User user;

    private String content;
    private String translateContent;

    private long createTime;

    private int replyNum;

    private int likeNum;

    private boolean liked;

    private boolean deleted;
    private boolean illegal;
    private boolean good;

    private Comment replyComment;

    private String location;

    /**
     * Neither replys nor allReplysLoaded is written to the parcel, so after createFromParcel
     * replys is null and the flag is false; being transient, the flag is also skipped by Gson.
     */
    private List<Comment> replys;
    @Getter(AccessLevel.NONE)
    private transient boolean allReplysLoaded;

    public boolean isAllReplysLoaded() {
        return allReplysLoaded;
    }

    /**
     * Lombok's generated equals calls this on the other object, so equality stays symmetric when
     * subclasses are involved.
     */
    public boolean canEqual(Object other) {
        return other instanceof Comment;
    }

    /**
     * Copies only the reply and like counts and the liked, deleted and illegal flags; id, text,
     * user, good and the replies keep their current values.
     */
    public void updateTo(Comment newComment) {
        this.replyNum = newComment.replyNum;
        this.liked = newComment.liked;
        this.likeNum = newComment.likeNum;
        this.deleted = newComment.deleted;
        this.illegal = newComment.illegal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.content);
        dest.writeString(this.translateContent);
        dest.writeLong(this.createTime);
        dest.writeInt(this.replyNum);
        dest.writeInt(this.likeNum);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.illegal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.good ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.replyComment, flags);
        dest.writeString(this.location);
    }

    /**
     * Must read in exactly the order writeToParcel writes; each boolean comes back true for any
     * non-zero byte.
     */
    public Comment(Parcel in) {
        this.id = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.content = in.readString();
        this.translateContent = in.readString();
        this.createTime = in.readLong();
        this.replyNum = in.readInt();
        this.likeNum = in.readInt();
        this.liked = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.illegal = in.readByte() != 0;
        this.good = in.readByte() != 0;
        this.replyComment = in.readParcelable(Comment.class.getClassLoader());
        this.location = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
