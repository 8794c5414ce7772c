/*
 * Declares an empty final class with no fields or methods.
 */
package com.talriria.ad.pangle;

public final class R$bool {
}
