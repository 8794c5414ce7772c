/*
 * Lists the sources a read can come from, each with an integer paramValue code, and lets a value
 * travel in a Parcel.
 */
package com.talriria.app.net;

import android.os.Parcel;
import android.os.Parcelable;

public enum ReportHttpAPI$ReadSource implements Parcelable {
        /**
         * 未知的来源
         */
        UNKNOWN(0),
        /**
         * 列表
         */
        LIST(1),
        /**
         * 推荐
         */
        RECOMMEND(2),
        /**
         * 收藏列表
         */
        COLLECTION(11),
        /**
         * 推送触发的页面
         */
        PUSH(6),
        /**
         * 浏览历史的读取
         */
        HISTORY(12),
        /**
         * 评论
         */
        COMMENT(13),
        DEFERED_DP(7),
        /**
         * 第三方的链接
         */
        EXTERNAL_LINK(8),
        /**
         * 普通视频
         */
        VIDEO_TAB(3),
        VIDEO_FEEDS(4),
        /**
         * 短视频流tab
         */
        SHORT_VIDEO_FEEDS(30),
        /**
         * 短视频详情
         * */
        SHORT_VIDEO_DETAIL(31),
        /**
         * 短视频tab
         * */
        SHORT_VIDEO_TAB(33),

        /**
         * 用户主页
         * */
        USER_PAGE(32),
        ;

        /**
         * paramValue codes do not follow declaration order; for example, COLLECTION is 11 and is
         * declared before PUSH at 6.
         */
        public final int paramValue;

        ReportHttpAPI$ReadSource(int paramValue) {
            this.paramValue = paramValue;
        }

        public static final Creator<ReportHttpAPI$ReadSource> CREATOR = new Creator<ReportHttpAPI$ReadSource>() {
            @Override
            public ReportHttpAPI$ReadSource createFromParcel(Parcel in) {
                // Reads back the ordinal, not paramValue: PUSH is written as 4 although its code
                // is 6. Constant order must therefore stay fixed for parcels to round-trip, and an
                // out-of-range int throws ArrayIndexOutOfBoundsException.
                return ReportHttpAPI$ReadSource.values()[in.readInt()];
            }

            @Override
            public ReportHttpAPI$ReadSource[] newArray(int size) {
                return new ReportHttpAPI$ReadSource[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }
