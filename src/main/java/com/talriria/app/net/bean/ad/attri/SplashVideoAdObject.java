/*
 * Holds the single video asset (id 6) of a splash ad. isStructAvalid requires a non-null video
 * with a non-empty URL before deferring to AdObject's check.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

import annotation.InjectId;

public class SplashVideoAdObject extends AdObject {
    @InjectId(id = 6)
    private AdAsset.Video video;

    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public boolean isStructAvalid() {
        return video != null && !TextUtils.isEmpty(video.getUrl()) && super.isStructAvalid();
    }

    @Override
    public String toString() {
        return "SplashVideoAdObject(video=" + this.getVideo() + ")";
    }
}
