/*
 * A rewarded video ad with title, button, description, video and countdown but no avatar, filled
 * by parseNative by annotation id.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.TextElement;
import com.fenreria.sdk.AdElement.TimeCountElement;
import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

/**
 * Validity is left to AdObject2, since isValid is not overridden.
 */
public class RewardedVideoAdObject2 extends AdObject2 {
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 3)
    private ButtonElement button;
    @ResourceId(id = 8)
    private TextElement desc;
    @ResourceId(id = 6)
    private VideoElement video;

    /**
     * Id 22 holds the countdown data returned by getTimeCount, null if absent.
     */
    @ResourceId(id = 22)
    private TimeCountElement timeCount;

    @Override
    public String toString() {
        return "RewardedVideoAdObject(" +
                "title=" + title +
                ", button=" + button +
                ", desc=" + desc +
                ", video=" + video +
                ", timeCount=" + timeCount +
                ')';
    }


    public TimeCountElement getTimeCount() {
        return timeCount;
    }

    public VideoElement getVideo() {
        return video;
    }

}
