/*
 * A feed ad with one or more images, built by AdObjectAdapter.parseNative, which writes each
 * ResourceId-annotated field from the element whose id matches. Getters return the filled fields,
 * which stay null when the payload lacks that id.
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

public class FlowImgBAdObject2 extends AdObject2 {
    /**
     * Ids, not declaration order, link fields to elements; title and desc share TextElement but
     * read ids 1 and 8.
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
    @ResourceId(id = 20)
    private TextElement social;
    @ResourceId(id = 21)
    private AdChoicesElement adchoices;
    @ResourceId(id = 23)
    private SponsorElement sponsor;


    /**
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return "FlowImgBAdObject(" +
                "title=" + title +
                ", tag=" + tag +
                ", button=" + button +
                ", images=" + images +
                ", desc=" + desc +
                ", social=" + social +
                ", adchoices=" + adchoices +
                ", sponsor=" + sponsor +
                ')';
    }


    @Override
    public boolean isValid() {
        // At least one image is required; e.g. an empty items array fails here.
        if (images == null || images.getItems() == null || images.getItems().length < 1) {
            return false;
        }
        // Every URL is checked, so two images with the second URL empty return false.
        for (Image item : images.getItems()) {
            if (TextUtils.isEmpty(item.getUrl())) {
                return false;
            }
        }
        return true;
    }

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
