/*
 * Final class with no members; it declares no constants to read.
 */
package com.talriria.app.offwall;

public final class R$attr {
}
