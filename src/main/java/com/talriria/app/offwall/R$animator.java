/*
 * Empty final class declaring no constants, so nothing here can be referenced.
 */
package com.talriria.app.offwall;

public final class R$animator {
}
