/*
 * Empty final class with no members, so it exposes no view id constants.
 */
package com.talriria.okhttp;

public final class R$id {
}
