// Stand-in for the InMobi's k6: only the members this app calls.
package com.inmobi.media;

public class k6 {
    public static void c(Object p0) {
    }
}
