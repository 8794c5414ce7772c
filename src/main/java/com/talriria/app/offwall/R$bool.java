/*
 * Declares no constants; the final class exists with an empty body.
 */
package com.talriria.app.offwall;

public final class R$bool {
}
