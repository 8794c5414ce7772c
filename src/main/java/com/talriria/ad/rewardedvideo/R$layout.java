/*
 * Declares an empty final class with no fields or methods.
 */
package com.talriria.ad.rewardedvideo;

public final class R$layout {
}
