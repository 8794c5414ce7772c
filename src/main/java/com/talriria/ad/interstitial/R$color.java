/*
 * Declares the final class R$color, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$color {}
