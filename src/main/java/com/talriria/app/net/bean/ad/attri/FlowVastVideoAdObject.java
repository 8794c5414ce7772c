/*
 * Holds the assets of a streaming ad whose required piece is an AdAsset.Vast: eight asset fields
 * tagged with InjectId ids, plus a plain vastVideoUrl string. isStructAvalid accepts the object
 * only when the vast asset carries a non-empty tag and the AdObject checks also pass. The class
 * checks none of the other fields. toString lists every field through its getter, vastVideoUrl
 * included.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

/**
 * Describe 流媒体广告
 */

public class FlowVastVideoAdObject extends AdObject {
    /**
     * title, desc and social share the AdAsset.Text type, so only their InjectId ids (1, 8 and 20)
     * tell them apart.
     */
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 2)
    private AdAsset.Tag tag;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    @InjectId(id = 19)
    private AdAsset.Vast vast;
    @InjectId(id = 20)
    private AdAsset.Text social;
    @InjectId(id = 21)
    private AdAsset.AdChoices adchoices;
    @InjectId(id = 23)
    private AdAsset.Sponsor sponsor;

    /**
     * The checks run left to right and stop at the first failure. A null vast returns false before
     * getVasttag is called, and super.isStructAvalid runs only when the tag is non-empty.
     * TextUtils.isEmpty treats both null and "" as empty, so a vast whose tag is "" gives false.
     */
    @Override
    public boolean isStructAvalid() {
        return vast != null && !TextUtils.isEmpty(vast.getVasttag()) && super.isStructAvalid();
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

    public AdAsset.Vast getVast() {
        return vast;
    }

    public void setVast(AdAsset.Vast vast) {
        this.vast = vast;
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
     * Reads each value through its getter, so a subclass that overrides a getter changes this
     * text. A null field prints as "null".
     */
    @Override
    public String toString() {
        return "FlowVastVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", vast=" + this.getVast() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ", vastVideoUrl=" + this.getVastVideoUrl() + ")";
    }

    /**
     * Unlike the asset fields, vastVideoUrl has no InjectId tag and is not read by isStructAvalid.
     * In this class it is set only through setVastVideoUrl.
     */
    private String vastVideoUrl;

    public String getVastVideoUrl() {
        return vastVideoUrl;
    }

    public void setVastVideoUrl(String vastVideoUrl) {
        this.vastVideoUrl = vastVideoUrl;
    }
}
