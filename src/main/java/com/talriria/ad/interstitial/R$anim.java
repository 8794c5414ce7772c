/*
 * Declares the final class R$anim, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$anim {}
