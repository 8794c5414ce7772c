package com.talriria.app.statsevent.contentdetailadfly;

/**
 * Emits giftbox_click in module fenreria on the content detail page.
 */
public class FenreriaGiftboxClick extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "giftbox_click";
    }
}
