// Stand-in for the InMobi's w5: only the members this app calls.
package com.inmobi.media;

public class w5 {
    public static void a(Object p0) {
    }
}
