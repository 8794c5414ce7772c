// Stand-in for the InMobi's wd: only the members this app calls.
package com.inmobi.media;

public class wd {
    public static void a(Object p0) {
    }
}
