/*
 * GIF feed ad: a title, description and social line as Text, plus a tag, button, ad-choices,
 * sponsor and one Gif asset. Each field carries an @InjectId number, and these numbers name the
 * same field in FlowImgBAdObject and FlowImgSOneAdObject. isStructAvalid requires only the GIF;
 * every other field may be null.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

public class FlowGifAdObject extends AdObject {

    /**
     * Ids here: 1 title, 2 tag, 3 button, 5 gif, 8 desc, 20 social, 21 adchoices, 23 sponsor.
     * Changing a number would break its match with the other ad classes.
     */
    @InjectId(id = 2)
    private AdAsset.Tag tag;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 21)
    private AdAsset.AdChoices adchoices;
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 5)
    private AdAsset.Gif gif;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    @InjectId(id = 20)
    private AdAsset.Text social;
    @InjectId(id = 23)
    private AdAsset.Sponsor sponsor;

    public AdAsset.AdChoices getAdchoices() {
        return adchoices;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.Gif getGif() {
        return gif;
    }

    public AdAsset.Text getSocial() {
        return social;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.Text getTitle() {
        return title;
    }

     @Override
    public boolean isStructAvalid() {
         // Both conditions are needed: a null gif and a gif whose url is null or "" both return
         // false before super is reached.
         if (gif != null && !TextUtils.isEmpty(gif.getUrl())) {
             return super.isStructAvalid();
         }
         return false;
    }

    @Override
     public String toString() {
         return "FlowGifAdObject(" +
                 "title=" + getTitle() +
                 ", tag=" + getTag() +
                 ", button=" + getButton() +
                 ", gif=" + getGif() +
                 ", desc=" + getDesc() +
                 ", social=" + getSocial() +
                 ", adchoices=" + getAdchoices() +
                 ", sponsor=" + getSponsor() +
                 ")";
     }
 }
