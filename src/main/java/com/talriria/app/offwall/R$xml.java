/*
 * An empty final class with no constants to reference.
 */
package com.talriria.app.offwall;

public final class R$xml {
}
