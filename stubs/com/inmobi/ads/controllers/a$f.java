// Stand-in for the InMobi SDK's a$f: only the members this app calls.
package com.inmobi.ads.controllers;

public class a$f {
    public static void b(Object p0) {
    }
}
