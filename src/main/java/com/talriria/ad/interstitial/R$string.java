/*
 * Declares the final class R$string, with no declared fields or methods.
 */
package com.talriria.ad.interstitial;

public final class R$string {}
