/*
 * Declares the final class R$id, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$id {}
