// Stand-in for the InMobi's n3: only the members this app calls.
package com.inmobi.media;

public class n3 {
    public static void A() {
    }
}
