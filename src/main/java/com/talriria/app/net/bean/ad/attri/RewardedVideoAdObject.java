/*
 * Holds five InjectId-tagged assets of a rewarded video ad: title, button, video, description and
 * time count. It matches the numbered rewarded classes except that it has no id 17 avatar.
 * isStructAvalid is inherited from AdObject, so none of these fields is checked here.
 */
package com.talriria.app.net.bean.ad.attri;

import annotation.InjectId;

public class RewardedVideoAdObject extends AdObject {
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 6)
    private AdAsset.Video video;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    /**
     * Time count uses id 22, as it does in the interstitial and the other rewarded classes.
     */
    @InjectId(id = 22)
    private AdAsset.TimeCount timeCount;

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

    /**
     * Prints desc ahead of video, and any null asset appears as "null".
     */
    @Override
    public String toString() {
        return "RewardedVideoAdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ")";
    }
}
