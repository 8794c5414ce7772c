/*
 * Exposes the fields of a three-image feed ad creative. Each field is tagged with the asset id it
 * is filled from. The title and the description share the Text type and are told apart only by
 * their ids, 1 and 8. The class has read-only getters and a toString for logging.
 */
package com.talriria.app.net.bean.ad.attri;

import annotation.InjectId;

/**
 * Style 2: small three-image feed ad. The images asset (4) holds up to three images.
 */
public class FlowImgSThreeAdObject extends AdObject {

    /**
     * These ids must match the creative's asset ids. The images field is tagged 4, and an id with
     * no asset in the creative leaves its field null.
     */
    @InjectId(id = 2)
    private AdAsset.Tag tag;
    @InjectId(id = 3)
    private AdAsset.Button button;
    @InjectId(id = 21)
    private AdAsset.AdChoices adchoices;
    @InjectId(id = 1)
    private AdAsset.Text title;
    @InjectId(id = 4)
    private AdAsset.Images images;
    @InjectId(id = 8)
    private AdAsset.Text desc;
    @InjectId(id = 23)
    private AdAsset.Sponsor sponsor;

    public AdAsset.AdChoices getAdchoices() {
        return adchoices;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.Images getImages() {
        return images;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.Text getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Reads through the getters, so any asset left unset prints as "null".
        return "FlowImgSThreeAdObject(" +
                "title=" + getTitle() +
                ", tag=" + getTag() +
                ", button=" + getButton() +
                ", images=" + getImages() +
                ", desc=" + getDesc() +
                ", adchoices=" + getAdchoices() +
                ", sponsor=" + getSponsor() +
                ")";
    }
}
