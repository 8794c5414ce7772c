/*
 * Declares the final class R$drawable, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$drawable {}
