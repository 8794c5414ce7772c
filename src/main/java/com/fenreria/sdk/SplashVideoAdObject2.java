/*
 * A splash ad holding only a video element from id 6; isValid accepts it when that video has a
 * non-empty URL.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

public class SplashVideoAdObject2 extends AdObject2 {
    @ResourceId(id = 6)
    private VideoElement video;

    @Override
    public String toString() {
        return "SplashVideoAdObject(" +
                "video=" + video +
                ')';
    }

    @Override
    public boolean isValid() {
        return video != null && !TextUtils.isEmpty(video.getUrl());
    }
}
