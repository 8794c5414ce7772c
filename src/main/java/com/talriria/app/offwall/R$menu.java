/*
 * Empty final class; no constants are declared inside it.
 */
package com.talriria.app.offwall;

public final class R$menu {
}
