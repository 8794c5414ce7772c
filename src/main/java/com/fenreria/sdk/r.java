package com.fenreria.sdk;

/**
 * Rewarded video ad, style 4: the members of style 1 ({@link n}).
 */
public class r extends n {
}
