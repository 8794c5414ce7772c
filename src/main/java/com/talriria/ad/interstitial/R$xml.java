/*
 * Declares the final class R$xml, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$xml {}
