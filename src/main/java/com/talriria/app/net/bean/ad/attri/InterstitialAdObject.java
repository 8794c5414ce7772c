/*
 * Holds the six InjectId-tagged assets of an interstitial ad: title, button, images, video,
 * description and a time count. It does not override isStructAvalid, so validity is whatever
 * AdObject defines, and every asset may be null as far as this class is concerned. Both images (id
 * 4) and video (id 6) are declared, and nothing here requires either one to be present.
 */
package com.talriria.app.net.bean.ad.attri;

import annotation.InjectId;

public class InterstitialAdObject extends AdObject {
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 4)
    private AdAsset.Images images;
    @InjectId(id = 6)
    private AdAsset.Video video;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    /**
     * id 22 is the same id that the rewarded-video classes use for their TimeCount.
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

    public AdAsset.Images getImages() {
        return images;
    }

    public void setImages(AdAsset.Images images) {
        this.images = images;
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
     * The fields print in a different order from their declaration, with images last.
     */
    @Override
    public String toString() {
        return "InterstitialAdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", images=" + this.getImages() + ")";
    }
}
