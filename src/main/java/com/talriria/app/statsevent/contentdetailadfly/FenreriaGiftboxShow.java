package com.talriria.app.statsevent.contentdetailadfly;

/**
 * Emits giftbox_show in module fenreria on the content detail page.
 */
public class FenreriaGiftboxShow extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "giftbox_show";
    }
}
