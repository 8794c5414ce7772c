/*
 * Holds a plain rewarded video ad's title, button, description, video and countdown elements,
 * filled by element id; only the countdown has a getter.
 */
package com.fenreria.sdk;

import app.annotation.ResourceId;

/**
 * Plain rewarded video ad.
 */
public class s extends h {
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

    public g.TimeCount Ԭ() {
        return timeCount;
    }
}
