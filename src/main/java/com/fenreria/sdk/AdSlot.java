package com.fenreria.sdk;

/**
 * What the show-event broadcasts know of an ad slot: its sid and the JSON it was read from. Both
 * are filled by z0 when the slot is parsed, not read from the JSON themselves.
 */
public class AdSlot extends f {

    public String sid;
    public String payload;
}
