/*
 * Declares an empty final class with no fields or methods.
 */
package com.talriria.ad.nativead;

public final class R$color {
}
