/*
 * Ad object whose only typed asset is an Images list, under the field id 4 used by the other image
 * ads. isStructAvalid accepts it only when at least one image is present and every image has a
 * non-empty url, and then defers to AdObject.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import util.ArrayUtils;

import annotation.InjectId;

public class FloatImgAdObject extends AdObject {
    @InjectId(id = 4)
    private AdAsset.Images images;

    public AdAsset.Images getImages() {
        return images;
    }

    @Override
    public boolean isStructAvalid() {
        // Example: with two images whose second url is "", the loop returns false at the second
        // image. With two non-empty urls it reaches super, which returns true.
        if (images != null && ArrayUtils.length(images.getImages()) >= 1) {
            AdAsset.Image[] advObjs = images.getImages();
            for (AdAsset.Image advObj : advObjs) {
                if (TextUtils.isEmpty(advObj.getUrl())) {
                    return false;
                }
            }
            return super.isStructAvalid();
        }
        return false;
    }

    @Override
    public String toString() {
        return "FloatImgAdObject(" +
                "images=" + getImages() +
                ")";
    }
}
