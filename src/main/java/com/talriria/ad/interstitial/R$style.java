/*
 * Declares the final class R$style, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$style {}
