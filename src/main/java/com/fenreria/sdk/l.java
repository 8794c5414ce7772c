/*
 * Holds a native video ad's title, tag, button, video and description elements, and returns each
 * one through its own getter.
 */
package com.fenreria.sdk;

import app.annotation.ResourceId;

/**
 * Native video ad.
 */
public class l extends h {
    /**
     * z0 fills each annotated field from the asset whose id equals this id; without a matching
     * asset the field stays null.
     */
    @ResourceId(id = 1)
    public g.u620_2 title;
    @ResourceId(id = 2)
    public g.u58f_2 tag;
    @ResourceId(id = 3)
    public g.u528_2 button;
    @ResourceId(id = 6)
    public g.u781_2 video;
    @ResourceId(id = 8)
    public g.u620_2 desc;

    /** Only the video url decides validity. */
    @Override
    public boolean ԫ() {
        return video != null && video.ԩ() != null && video.ԩ().length() > 0;
    }

    public g.u528_2 Ԭ() {
        return button;
    }

    public g.u620_2 ԭ() {
        return desc;
    }

    public g.u58f_2 Ԯ() {
        return tag;
    }

    public g.u620_2 ԯ() {
        return title;
    }

    public g.u781_2 ֏() {
        return video;
    }
}
