/*
 * Holds the six assets of a rewarded video ad, each bound by InjectId: title, button, video,
 * description, time count and an avatar icon. Without an isStructAvalid override, AdObject alone
 * decides validity, so a null or URL-less video is not caught here. Fields and ids are identical
 * to the other numbered rewarded classes, and the printed class name is the only difference.
 */
package com.talriria.app.net.bean.ad.attri;

import annotation.InjectId;

public class RewardedVideo4AdObject extends AdObject {
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 6)
    private AdAsset.Video video;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    @InjectId(id = 22)
    private AdAsset.TimeCount timeCount;
    /**
     * id 17 is lower than timeCount's id 22 even though this field comes after it, so declaration
     * order does not track id order.
     */
    @InjectId(id = 17)
    private AdAsset.Icon adAvatar;//视频广告的头像

    public AdAsset.Text getTitle() {
        return title;
    }

    public void setTitle(AdAsset.Text title) {
        this.title = title;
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

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(AdAsset.TimeCount timeCount) {
        this.timeCount = timeCount;
    }

    public AdAsset.Icon getAdAvatar() {
        return adAvatar;
    }

    public void setAdAvatar(AdAsset.Icon adAvatar) {
        this.adAvatar = adAvatar;
    }

    /**
     * Reads each field through its getter, so an overridden getter shows up in this output. Null
     * assets print as "null".
     */
    @Override
    public String toString() {
        return "RewardedVideo4AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
    }
}
