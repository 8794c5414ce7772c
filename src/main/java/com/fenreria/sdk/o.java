package com.fenreria.sdk;

import app.annotation.ResourceId;

/**
 * Rewarded video ad with a popup link page, which is cached before the ad shows.
 */
public class o extends h {
    @ResourceId(id = 1)
    public g.u620_2 title;
    @ResourceId(id = 3)
    public g.u528_2 button;
    @ResourceId(id = 8)
    public g.u620_2 desc;
    @ResourceId(id = 6)
    public g.u781_2 video;
    @ResourceId(id = 22)
    public g.TimeCount timeCount;
    @ResourceId(id = 17)
    public g.Avatar avatar;
    @ResourceId(id = 29)
    public g.u52c_2 popupLink;

    /** Both the video url and the popup link url are required. */
    @Override
    public boolean ԫ() {
        return video != null && video.ԩ() != null && video.ԩ().length() > 0
                && popupLink != null && popupLink.Ϳ() != null && popupLink.Ϳ().length() > 0;
    }

    public g.u52c_2 Ԭ() {
        return popupLink;
    }

    public g.TimeCount ԭ() {
        return timeCount;
    }
}
