/*
 * Static hooks that take a callback and an optional argument and do nothing with either.
 */
package com.applovin.exoplayer2.b;

/**
 * No-op callback hooks.
 */
public final class u782_2 {

    public static void Ϳ(h.c callback, long arg) {
    }

    public static void Ԩ(h.c callback, Exception exception) {
    }

    public static void ԩ(h.c callback) {
    }

    public static void Ԫ(h.c callback, long arg) {
    }
}
