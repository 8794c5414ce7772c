// Stand-in for the InMobi's InMobiAudio: only the members this app calls.
package com.inmobi.ads;

public class InMobiAudio {
    public static void a(Object p0) {
    }
}
