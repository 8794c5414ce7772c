/*
 * Declares the final class R$plurals, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$plurals {}
