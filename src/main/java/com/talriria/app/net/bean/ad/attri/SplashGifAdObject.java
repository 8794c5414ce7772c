/*
 * Holds the single gif asset (id 5) of a splash ad. It counts as valid only when the gif exists,
 * its URL is non-empty and AdObject's own check passes.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

public class SplashGifAdObject extends AdObject {
    /**
     * The class offers a getter for gif but no setter.
     */
    @InjectId(id = 5)
    private AdAsset.Gif gif;

    public AdAsset.Gif getGif() {
        return gif;
    }

    @Override
    public boolean isStructAvalid() {
        return gif != null && !TextUtils.isEmpty(gif.getUrl()) && super.isStructAvalid();
    }

    @Override
    public String toString() {
        return "SplashGifAdObject(gif=" + this.getGif() + ")";
    }
}
