/*
 * Declares the final class R$dimen, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$dimen {}
