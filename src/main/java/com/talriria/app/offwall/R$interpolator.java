/*
 * Final and empty, this class declares no constants to use.
 */
package com.talriria.app.offwall;

public final class R$interpolator {
}
