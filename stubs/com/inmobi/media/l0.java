// Stand-in for the InMobi's l0: only the members this app calls.
package com.inmobi.media;

public class l0 {
    public static class c {
        public static void a(Object p0) {
        }
    }
}
