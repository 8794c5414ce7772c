/*
 * Declares the final class R$animator, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$animator {}
