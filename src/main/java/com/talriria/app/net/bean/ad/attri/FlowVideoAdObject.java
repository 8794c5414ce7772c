/*
 * Holds eight InjectId-tagged assets of a streaming video ad. The set matches the VAST variant
 * except that an AdAsset.Video (id 6) takes the place of the Vast asset (id 19). isStructAvalid
 * requires a video with a non-empty URL before deferring to AdObject's own check, and leaves the
 * other seven fields unchecked. toString prints all eight through their getters.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

/**
 * Describe 流媒体广告
 */

public class FlowVideoAdObject extends AdObject {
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
     * Three fields share AdAsset.Text (title, desc and social), and only ids 1, 8 and 20 separate
     * them.
     */
    @InjectId(id = 20)
    private AdAsset.Text social;
    @InjectId(id = 21)
    private AdAsset.AdChoices adchoices;
    @InjectId(id = 23)
    private AdAsset.Sponsor sponsor;

    /**
     * The null test on video must stay first, or video.getUrl() would throw. super.isStructAvalid
     * is reached only when the URL is non-empty: a video whose url is null returns false without
     * calling it.
     */
    @Override
    public boolean isStructAvalid() {
        return video != null && !TextUtils.isEmpty(video.getUrl()) && super.isStructAvalid();
    }

    public AdAsset.Text getSocial() {
        return social;
    }

    public void setSocial(AdAsset.Text social) {
        this.social = social;
    }

    public AdAsset.AdChoices getAdchoices() {
        return adchoices;
    }

    public void setAdchoices(AdAsset.AdChoices adchoices) {
        this.adchoices = adchoices;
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

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public void setSponsor(AdAsset.Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * A null asset prints as "null" rather than failing, since string concatenation accepts null.
     */
    @Override
    public String toString() {
        return "FlowVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", video=" + this.getVideo() + ", desc=" + this.getDesc() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
