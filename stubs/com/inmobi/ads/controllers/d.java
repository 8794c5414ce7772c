// Stand-in for the InMobi's d: only the members this app calls.
package com.inmobi.ads.controllers;

public class d {
    public static void ރ(Object p0) {
    }
}
