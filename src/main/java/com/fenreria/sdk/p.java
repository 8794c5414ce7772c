package com.fenreria.sdk;

/**
 * Rewarded video ad, style 2: the members of style 1 ({@link n}).
 */
public class p extends n {
}
