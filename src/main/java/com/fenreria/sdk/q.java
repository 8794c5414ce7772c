package com.fenreria.sdk;

/**
 * Rewarded video ad, style 3: the members of style 1 ({@link n}).
 */
public class q extends n {
}
