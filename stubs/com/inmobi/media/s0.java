// Stand-in for the InMobi's s0: only the members this app calls.
package com.inmobi.media;

public class s0 {
    public static void a(Object p0) {
    }
}
