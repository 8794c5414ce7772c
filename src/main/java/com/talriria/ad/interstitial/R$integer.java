/*
 * Declares the final class R$integer, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$integer {}
