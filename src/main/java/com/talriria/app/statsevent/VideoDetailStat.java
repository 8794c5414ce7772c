/*
 * Records short-video actions under module recommend on the video-detail page. createStat is the
 * null-checking way to build one: it returns null when no VideoPlayInfo is given. Otherwise it
 * returns a stat whose log is that info and whose cid is kept on the stat itself.
 */
package com.talriria.app.statsevent;

import com.talriria.app.net.bean.ContentBean;
import com.google.gson.annotations.SerializedName;

public class VideoDetailStat extends CommonBaseStat {
    @Override
    public PageName getPageName() {
        return PageName.VIDEO_DETAIL;
    }

    /**
     * Callers must handle a null result. Only videoPlayInfo is checked, so cid is passed through
     * unchanged.
     */
    public static VideoDetailStat createStat(int cid, ContentBean bean, VideoPlayInfo videoPlayInfo) {
        if (videoPlayInfo == null) {
            return null;
        }

        return new VideoDetailStat(cid, videoPlayInfo);
    }

    @Override
    public String getEventName() {
        return "short_video_action";
    }

    @Override
    public String getModule() {
        return "recommend";
    }

    /**
     * Annotated for Gson under key cid, and kept on the stat beside the log, not inside
     * VideoPlayInfo.
     */
    @SerializedName("cid")
    private int cid;

    public VideoDetailStat(int cid, VideoPlayInfo v) {
        this.log = v;
        this.cid = cid;
    }

    /**
     * Holds the playback payload. contentId is fixed at construction, while sessionId and readSrc
     * take their first values from the constructor and stay public and mutable.
     */
    public static class VideoPlayInfo {
        public VideoPlayInfo(long contentId, String sessionId, int readScr) {
            this.contentId = contentId;
            this.sessionId = sessionId;
            this.readSrc = readScr;
        }

        @SerializedName("content_id")
        public final long contentId;

        @SerializedName("session_id")
        public String sessionId;

        /**
         * readSrc is filled from the constructor's readScr argument. This field and the ones below
         * are public and non-final, and any int or long left unset reports 0, so an untouched
         * likeAction goes out as like_action 0.
         */
        @SerializedName("read_src")
        public int readSrc;
        //视频缓冲时间
        @SerializedName("buffering_time")
        public long bufferingTime;
        //视频播放时间
        @SerializedName("play_time")
        public long playTime;
        //视频是否播放成功
        @SerializedName("success")
        public int success;
        //视频链接
        @SerializedName("link")
        public String link;
        //视频时长
        @SerializedName("duration")
        public long duration;
        //点击区域
        @SerializedName("click_area")
        public String clickArea;

        //播放完成次数
        @SerializedName("play_done_cnt")
        public int playDoneCnt;
        //点赞
        @SerializedName("like_action")
        public int likeAction;
        //点踩
        @SerializedName("dislike_action")
        public int dislikeAction;
        //收藏
        @SerializedName("collect_action")
        public int collectAction;
        //分享
        @SerializedName("share_action")
        public int shareAction;
        //评论次数
        @SerializedName("comment_action")
        public int commentAction;
        //举报
        @SerializedName("report_action")
        public int reportAction;
    }
}
