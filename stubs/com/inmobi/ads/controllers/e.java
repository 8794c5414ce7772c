// Stand-in for the InMobi's e: only the members this app calls.
package com.inmobi.ads.controllers;

public class e {
    public static void ހ(Object p0) {
    }
}
