// Stand-in for the InMobi's ab: only the members this app calls.
package com.inmobi.media;

public class ab {
    public static void b(Object p0) {
    }
}
