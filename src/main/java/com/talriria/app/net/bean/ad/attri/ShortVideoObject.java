/*
 * Holds the assets of a short-video ad: seven InjectId-tagged fields, including a video, a text
 * field named like and an avatar icon. isStructAvalid requires a video with a non-empty URL, then
 * the AdObject checks, and leaves the other six fields unchecked. toString prints every field
 * through its getter in its own order, with like right after title.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

/**
 * Describe 短视频广告
 */
public class ShortVideoObject extends AdObject {
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 2)
    private AdAsset.Tag tag;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 6)
    private AdAsset.Video video;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    /**
     * like is a third AdAsset.Text alongside title and desc, and ids 1, 8 and 11 are all that
     * separate them.
     */
    @InjectId(id = 11)
    private AdAsset.Text like;
    /**
     * id 17 is the same id the numbered rewarded classes give their adAvatar Icon.
     */
    @InjectId(id = 17)
    private AdAsset.Icon icon;//视频广告的头像

    /**
     * The null check comes first, so getUrl is never called on a null video. A null or "" URL
     * returns false before super.isStructAvalid runs.
     */
    @Override
    public boolean isStructAvalid() {
        return video != null && !TextUtils.isEmpty(video.getUrl()) && super.isStructAvalid();
    }

    public AdAsset.Text getTitle() {
        return title;
    }

    public void setTitle(AdAsset.Text title) {
        this.title = title;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public void setTag(AdAsset.Tag tag) {
        this.tag = tag;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public void setButton(AdAsset.Button button) {
        this.button = button;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    public void setVideo(AdAsset.Video video) {
        this.video = video;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public void setDesc(AdAsset.Text desc) {
        this.desc = desc;
    }

    public AdAsset.Text getLike() {
        return like;
    }

    public void setLike(AdAsset.Text like) {
        this.like = like;
    }

    public AdAsset.Icon getIcon() {
        return icon;
    }

    public void setIcon(AdAsset.Icon icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "ShortVideoObject(title=" + this.getTitle() + ", like=" + this.getLike() + ", desc=" + this.getDesc() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", video=" + this.getVideo() + ", icon=" + this.getIcon() + ")";
    }
}
