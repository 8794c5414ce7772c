package com.fenreria.sdk;

import app.annotation.ResourceId;

/**
 * Native ad with one big image.
 */
public class j extends h {
    @ResourceId(id = 1)
    public g.u620_2 title;
    @ResourceId(id = 2)
    public g.u58f_2 tag;
    @ResourceId(id = 3)
    public g.u528_2 button;
    @ResourceId(id = 4)
    public g.e images;
    @ResourceId(id = 8)
    public g.u620_2 desc;

    /** How many images the ad needs. */
    int minImages() {
        return 1;
    }

    /** Needs at least minImages() images, each with a non-empty url. */
    @Override
    public boolean ԫ() {
        if (images == null || images.Ϳ() == null || images.Ϳ().length < minImages()) {
            return false;
        }
        for (g.d image : images.Ϳ()) {
            if (image == null || image.Ԫ() == null || image.Ԫ().length() == 0) {
                return false;
            }
        }
        return true;
    }

    public g.u528_2 Ԭ() {
        return button;
    }

    public g.u620_2 ԭ() {
        return desc;
    }

    public g.e Ԯ() {
        return images;
    }

    public g.u58f_2 ԯ() {
        return tag;
    }

    public g.u620_2 ֏() {
        return title;
    }
}
