/*
 * Declares the final class R$attr, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$attr {}
