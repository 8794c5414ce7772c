/*
 * A three-image feed ad whose annotated fields parseNative fills from element data by id. It uses
 * the same ids as FlowImgBAdObject2 except 20, so social data is not kept.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.AdChoicesElement;
import com.fenreria.sdk.AdElement.ButtonElement;
import com.fenreria.sdk.AdElement.Image;
import com.fenreria.sdk.AdElement.ImageList;
import com.fenreria.sdk.AdElement.SponsorElement;
import com.fenreria.sdk.AdElement.TagElement;
import com.fenreria.sdk.AdElement.TextElement;

import app.annotation.ResourceId;

public class FlowImgSThreeAdObject extends AdObject2 {
    /**
     * Private fields are written through setAccessible in parseNative, so no setters are needed.
     */
    @ResourceId(id = 1)
    private TextElement title;
    @ResourceId(id = 2)
    private TagElement tag;
    @ResourceId(id = 3)
    private ButtonElement button;
    @ResourceId(id = 4)
    private ImageList images;
    @ResourceId(id = 8)
    private TextElement desc;
    @ResourceId(id = 21)
    private AdChoicesElement adchoices;
    @ResourceId(id = 23)
    private SponsorElement sponsor;

    @Override
    public String toString() {
        return "FlowImgSThreeAdObject(" +
                "title=" + title +
                ", tag=" + tag +
                ", button=" + button +
                ", images=" + images +
                ", desc=" + desc +
                ", adchoices=" + adchoices +
                ", sponsor=" + sponsor +
                ')';
    }

    @Override
    public boolean isValid() {
        // Fewer than three images fails, e.g. two valid image URLs still return false; more than
        // three pass.
        if (images == null || images.getItems() == null || images.getItems().length < 3) {
            return false;
        }
        // Each image, including any beyond the third, must have a non-empty URL.
        for (Image item : images.getItems()) {
            if (TextUtils.isEmpty(item.getUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Getters return fields as filled, possibly null.
     */
    public ButtonElement getButton() {
        return button;
    }

    public TextElement getDesc() {
        return desc;
    }

    public ImageList getImages() {
        return images;
    }

    public TagElement getTag() {
        return tag;
    }

    public TextElement getTitle() {
        return title;
    }
}
