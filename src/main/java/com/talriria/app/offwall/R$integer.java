/*
 * An empty final class; it defines no constants at all.
 */
package com.talriria.app.offwall;

public final class R$integer {
}
