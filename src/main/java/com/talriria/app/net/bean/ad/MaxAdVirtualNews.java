/*
 * Placeholder content item whose id is its creation time in milliseconds and whose item type is
 * supplied.
 */
package com.talriria.app.net.bean.ad;

import com.talriria.app.net.bean.ContentBean;

public class MaxAdVirtualNews extends ContentBean {

    public MaxAdVirtualNews(ItemType itemType) {
        this.contentId = System.currentTimeMillis();
        this.itemType = itemType;
    }
}
