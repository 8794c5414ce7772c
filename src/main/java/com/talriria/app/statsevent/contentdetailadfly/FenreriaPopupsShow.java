/*
 * Fenreria event on the content detail page, named pop-ups_show.
 */
package com.talriria.app.statsevent.contentdetailadfly;

public class FenreriaPopupsShow extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "pop-ups_show";
    }
}
