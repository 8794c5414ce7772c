package com.talriria.app.statsevent.contentdetailadfly;

/**
 * Emits parachute_show in module fenreria on the content detail page.
 */
public class FenreriaParachuteShow extends ContentDetailFenreriaStat {

    @Override
    public String getEventName() {
        return "parachute_show";
    }
}
