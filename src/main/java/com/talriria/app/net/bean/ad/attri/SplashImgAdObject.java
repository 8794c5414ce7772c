/*
 * Holds the image set (id 4) of a splash ad. It is valid only when there is at least one image,
 * every image has a non-empty URL, and AdObject's check then passes.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import util.ArrayUtils;

import annotation.InjectId;

public class SplashImgAdObject extends AdObject {
    @InjectId(id = 4)
    private AdAsset.Images images;

    public AdAsset.Images getImages() {
        return images;
    }

    @Override
    public boolean isStructAvalid() {
        if (!(images != null && ArrayUtils.length(images.getImages()) >= 1)) return false;
        // One bad entry rejects the whole set: with two images whose second URL is "", the loop
        // returns false on its second pass.
        for (AdAsset.Image image : images.getImages()) {
            if (TextUtils.isEmpty(image.getUrl())) return false;
        }
        return super.isStructAvalid();
    }

    @Override
    public String toString() {
        return "SplashImgAdObject(images=" + this.getImages() + ")";
    }
}
