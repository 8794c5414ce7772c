/*
 * Holds the elements of a style-1 rewarded video ad, each filled by z0 from the asset with the
 * matching id. There is a getter for every field but video, and p, q and r inherit all of them
 * unchanged.
 */
package com.fenreria.sdk;

import app.annotation.ResourceId;

/**
 * Rewarded video ad, style 1.
 */
public class n extends h {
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

    public g.Avatar Ԭ() {
        return avatar;
    }

    public g.u528_2 ԭ() {
        return button;
    }

    public g.u620_2 Ԯ() {
        return desc;
    }

    public g.TimeCount ԯ() {
        return timeCount;
    }

    public g.u620_2 ֏() {
        return title;
    }
}
