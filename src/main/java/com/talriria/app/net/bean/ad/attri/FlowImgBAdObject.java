/*
 * Large-image feed ad with the same field layout as FlowGifAdObject, except that an Images list
 * under id 4 replaces the Gif under id 5. isStructAvalid needs a non-empty image list in which
 * every url is non-empty. Title, tag, button, description, social text, ad-choices and sponsor
 * stay optional, since no check reads them.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import util.ArrayUtils;

import annotation.InjectId;

public class FlowImgBAdObject extends AdObject {

    @InjectId(id = 2)
    private AdAsset.Tag tag;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 21)
    private AdAsset.AdChoices adchoices;
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 4)
    private AdAsset.Images images;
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

    public AdAsset.Images getImages() {
        return images;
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
        // Same rule as FloatImgAdObject. The length check runs first, so an empty array fails
        // before the loop.
        if (images != null && ArrayUtils.length(images.getImages()) >= 1) {
            AdAsset.Image[] advObjs = images.getImages();
            for (AdAsset.Image advObj : advObjs) {
                // TextUtils.isEmpty is true for both null and "", so either kind of missing url
                // rejects the whole ad.
                if (TextUtils.isEmpty(advObj.getUrl())) {
                    return false;
                }
            }
            // Reached only after every image passes; the base check then returns true.
            return super.isStructAvalid();
        }
        return false;
    }

    @Override
    public String toString() {
        return "FlowImgBAdObject(" +
                "title=" + getTitle() +
                ", tag=" + getTag() +
                ", button=" + getButton() +
                ", images=" + getImages() +
                ", desc=" + getDesc() +
                ", social=" + getSocial() +
                ", adchoices=" + getAdchoices() +
                ", sponsor=" + getSponsor() +
                ")";
    }
}
