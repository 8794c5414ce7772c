// Stand-in for the InMobi's be: only the members this app calls.
package com.inmobi.media;

public class be {
    public static void b() {
    }
}
