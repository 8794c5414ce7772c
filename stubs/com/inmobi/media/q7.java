// Stand-in for the InMobi's q7: only the members this app calls.
package com.inmobi.media;

public class q7 {
    public static void a(Object p0) {
    }
}
