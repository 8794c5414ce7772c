package com.talriria.app.statsevent.contentdetailadfly;

/**
 * Emits parachute_click in module fenreria on the content detail page.
 */
public class FenreriaParachuteClick extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "parachute_click";
    }
}
