/*
 * A splash ad holding only an image list (id 4), filled by parseNative from the matching element.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdElement.Image;
import com.fenreria.sdk.AdElement.ImageList;

import app.annotation.ResourceId;

public class SplashImgAdObject2 extends AdObject2 {
    @ResourceId(id = 4)
    private ImageList images;

    @Override
    public String toString() {
        return "SplashImgAdObject(" +
                "images=" + images +
                ')';
    }

    @Override
    public boolean isValid() {
        // Needs one or more images, each with a non-empty URL; one empty URL rejects it.
        if (images == null || images.getItems() == null || images.getItems().length < 1) {
            return false;
        }
        for (Image item : images.getItems()) {
            if (TextUtils.isEmpty(item.getUrl())) {
                return false;
            }
        }
        return true;
    }

}
