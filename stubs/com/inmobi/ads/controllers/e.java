// Stand-in for the InMobi's e: only the members this app calls.
package com.inmobi.ads.controllers;

public class e {
    public static void ހ(Object p0) {
    }
    public static void Ԭ(Object p0, Object p1) {
    }
    public static void Ԩ(Object p0, Object p1) {
    }
    public static void Ϳ(Object p0, Object p1) {
    }
}
