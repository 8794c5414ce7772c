// Stand-in for the InMobi's f5: only the members this app calls.
package com.inmobi.media;

public class f5 {
    public static void c() {
    }
}
