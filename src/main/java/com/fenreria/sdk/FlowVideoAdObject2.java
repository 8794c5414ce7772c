/*
 * A feed video ad whose annotated fields parseNative fills from element data by id, with the video
 * at id 6 in place of the image list.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.AdChoicesElement;
import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.SponsorElement;
import com.fenreria.sdk.AdElement.TagElement;
import com.fenreria.sdk.AdElement.TextElement;
import com.fenreria.sdk.AdElement.VideoElement;

import app.annotation.ResourceId;

public class FlowVideoAdObject2 extends AdObject2 {
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 2)
    private TagElement tag;
    @ResourceId(id = 3)
    private ButtonElement button;
    /**
     * Id 6 is the same id the splash, interstitial and rewarded video classes use for their
     * VideoElement.
     */
    @ResourceId(id = 6)
    private VideoElement video;
    @ResourceId(id = 8)
    private TextElement desc;
    @ResourceId(id = 20)
    private TextElement social;
    @ResourceId(id = 21)
    private AdChoicesElement adchoices;
    @ResourceId(id = 23)
    private SponsorElement sponsor;


    @Override
    public String toString() {
        return "FlowVideoAdObject(" +
                "title=" + title +
                ", tag=" + tag +
                ", button=" + button +
                ", video=" + video +
                ", desc=" + desc +
                ", social=" + social +
                ", adchoices=" + adchoices +
                ", sponsor=" + sponsor +
                ')';
    }

    @Override
    public boolean isValid() {
        // Only the video is required; e.g. a null or empty video URL fails even with a title
        // present, while a missing title, button or tag still passes.
        return video != null && !TextUtils.isEmpty(video.getUrl());
    }

    /**
     * Getters return fields as filled; any id absent from the payload leaves its field null.
     */
    public ButtonElement getButton() {
        return button;
    }

    public TextElement getDesc() {
        return desc;
    }

    public TagElement getTag() {
        return tag;
    }

    public TextElement getTitle() {
        return title;
    }

    public VideoElement getVideo() {
        return video;
    }

}
