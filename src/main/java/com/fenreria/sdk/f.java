package com.fenreria.sdk;

import java.io.Serializable;

/**
 * Base of the ad slot a; the slot travels in intents as this Serializable type.
 */
public class f implements Serializable {
}
