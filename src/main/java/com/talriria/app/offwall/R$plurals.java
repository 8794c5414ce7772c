/*
 * This final class has an empty body with no constants.
 */
package com.talriria.app.offwall;

public final class R$plurals {
}
