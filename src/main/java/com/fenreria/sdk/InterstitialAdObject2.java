/*
 * An interstitial ad that can carry a video, an image list or both, plus text, button, countdown
 * and avatar elements. parseNative fills each of these from the element with the matching id.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.AvatarElement;
import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.ImageList;
import com.fenreria.sdk.AdElement.TextElement;
import com.fenreria.sdk.AdElement.TimeCountElement;
import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

public class InterstitialAdObject2 extends AdObject2 {
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 3)
    private ButtonElement button;
    @ResourceId(id = 4)
    private ImageList images;
    @ResourceId(id = 8)
    private TextElement desc;
    /**
     * Declared after desc yet read by id 6; parseNative matches by annotation id, so field order
     * does not matter.
     */
    @ResourceId(id = 6)
    private VideoElement video;

    @ResourceId(id = 22)
    private TimeCountElement timeCount;
    @ResourceId(id = 17)
    private AvatarElement adAvatar;

    @Override
    public String toString() {
        return "InterstitialAdObject(" +
                "title=" + title +
                ", button=" + button +
                ", images=" + images +
                ", desc=" + desc +
                ", video=" + video +
                ", timeCount=" + timeCount +
                ", adAvatar=" + adAvatar +
                ')';
    }

    @Override
    public boolean isValid() {
        boolean hasVideo = video != null && !TextUtils.isEmpty(video.getUrl());
        // Only the first image is checked; later images may have empty URLs.
        boolean hasImages = images != null &&
                images.getItems() != null &&
                images.getItems().length > 0 &&
                !TextUtils.isEmpty(images.getItems()[0].getUrl());
        // Either source suffices, e.g. a null video with a first image URL set returns true, and
        // both empty returns false.
        return hasVideo || hasImages;
    }

    /**
     * Getters may return null when the payload lacked the id.
     */
    public AvatarElement getAdAvatar() {
        return adAvatar;
    }

    public ButtonElement getButton() {
        return button;
    }

    public TextElement getDesc() {
        return desc;
    }

    public ImageList getImages() {
        return images;
    }

    public TextElement getTitle() {
        return title;
    }

    public VideoElement getVideo() {
        return video;
    }

}
