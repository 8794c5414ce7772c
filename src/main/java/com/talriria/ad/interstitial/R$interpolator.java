/*
 * Declares the final class R$interpolator, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$interpolator {}
