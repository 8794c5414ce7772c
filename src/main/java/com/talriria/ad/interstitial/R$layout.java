/*
 * Declares the final class R$layout, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$layout {}
