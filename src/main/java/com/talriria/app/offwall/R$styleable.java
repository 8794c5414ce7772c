/*
 * Declares nothing; the final class body is empty of constants.
 */
package com.talriria.app.offwall;

public final class R$styleable {
}
