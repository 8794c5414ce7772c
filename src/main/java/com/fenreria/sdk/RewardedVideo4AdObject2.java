/*
 * A rewarded video ad whose six ResourceId fields parseNative fills from element data, matching
 * ids 1, 3, 8, 6, 22 and 17.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.AdElement.AvatarElement;
import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.TextElement;
import com.fenreria.sdk.AdElement.TimeCountElement;
import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

/**
 * Identical fields to RewardedVideo3AdObject2; isValid is not overridden, so AdObject2's version
 * applies.
 */
public class RewardedVideo4AdObject2 extends AdObject2 {
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 3)
    private ButtonElement button;
    @ResourceId(id = 8)
    private TextElement desc;
    /**
     * Any field order works, since parseNative links fields by annotation id.
     */
    @ResourceId(id = 6)
    private VideoElement video;

    @ResourceId(id = 22)
    private TimeCountElement timeCount;
    @ResourceId(id = 17)
    private AvatarElement adAvatar;

    @Override
    public String toString() {
        return "RewardedVideo4AdObject(" +
                "title=" + title +
                ", button=" + button +
                ", desc=" + desc +
                ", video=" + video +
                ", timeCount=" + timeCount +
                ", adAvatar=" + adAvatar +
                ')';
    }

    public AvatarElement getAdAvatar() {
        return adAvatar;
    }

    public ButtonElement getButton() {
        return button;
    }

    public TextElement getDesc() {
        return desc;
    }


    /**
     * Returns the id 22 countdown, or null if the payload had none.
     */
    public TimeCountElement getTimeCount() {
        return timeCount;
    }

    public TextElement getTitle() {
        return title;
    }

    public VideoElement getVideo() {
        return video;
    }

}
