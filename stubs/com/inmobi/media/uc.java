// Stand-in for the InMobi's uc: only the members this app calls.
package com.inmobi.media;

public class uc {
    public static void g() {
    }
}
