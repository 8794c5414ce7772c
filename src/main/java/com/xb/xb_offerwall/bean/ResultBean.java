package com.xb.xb_offerwall.bean;

/**
 * Reply to the offer wall init: the link of the offer wall page.
 */
public class ResultBean {
    private String link;

    public String getLink() {
        return link;
    }
}
