/*
 * Declares the final class R$bool, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$bool {}
