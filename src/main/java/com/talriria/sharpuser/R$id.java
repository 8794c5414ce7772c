/*
 * Empty final class with no members, so it exposes no view id constants.
 */
package com.talriria.sharpuser;

public final class R$id {
}
