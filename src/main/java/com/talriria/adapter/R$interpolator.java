/*
 * Declares an empty final class with no fields or methods.
 */
package com.talriria.adapter;

public final class R$interpolator {
}
