/*
 * A rewarded video ad that adds a popup link (id 29) to the usual video, text, button, countdown
 * and avatar elements, all filled by parseNative by annotation id.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.AvatarElement;
import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.PopupLinkElement;
import com.fenreria.sdk.AdElement.TextElement;
import com.fenreria.sdk.AdElement.TimeCountElement;
import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

public class RewardedVideo201AdObject extends AdObject2 {
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 3)
    private ButtonElement button;
    @ResourceId(id = 8)
    private TextElement desc;
    @ResourceId(id = 6)
    private VideoElement video;

    @ResourceId(id = 22)
    private TimeCountElement timeCount;
    @ResourceId(id = 17)
    private AvatarElement adAvatar;

    /**
     * Stays null unless the payload has an element with id 29, and a null link fails isValid.
     */
    @ResourceId(id = 29)
    private PopupLinkElement popupLink;

    @Override
    public String toString() {
        return "RewardedVideo201AdObject(" +
                "title=" + title +
                ", button=" + button +
                ", desc=" + desc +
                ", video=" + video +
                ", timeCount=" + timeCount +
                ", adAvatar=" + adAvatar +
                ", popupLink=" + popupLink +
                ')';
    }

    @Override
    public boolean isValid() {
        // Both URLs are required: e.g. a valid video with a null popupLink, or a popupLink with an
        // empty URL, returns false.
        return video != null && !TextUtils.isEmpty(video.getUrl()) &&
                popupLink != null && !TextUtils.isEmpty(popupLink.getUrl());
    }


    /**
     * Getters return the fields as filled, null when the id was absent.
     */
    public PopupLinkElement getPopupLink() {
        return popupLink;
    }


    public TimeCountElement getTimeCount() {
        return timeCount;
    }

    public VideoElement getVideo() {
        return video;
    }

}
