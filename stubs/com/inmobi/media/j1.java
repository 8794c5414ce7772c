// Stand-in for the InMobi's j1: only the members this app calls.
package com.inmobi.media;

public class j1 {
    public static void a(Object p0) {
    }
}
