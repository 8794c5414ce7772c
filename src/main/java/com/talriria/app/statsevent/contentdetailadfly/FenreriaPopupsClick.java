/*
 * Fenreria event on the content detail page, named pop-ups_click.
 */
package com.talriria.app.statsevent.contentdetailadfly;

public class FenreriaPopupsClick extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "pop-ups_click";
    }
}
