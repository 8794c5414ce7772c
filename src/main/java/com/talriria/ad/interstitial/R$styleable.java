/*
 * Declares the final class R$styleable, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$styleable {}
