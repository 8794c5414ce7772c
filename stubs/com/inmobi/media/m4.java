// Stand-in for the InMobi's m4: only the members this app calls.
package com.inmobi.media;

public class m4 {
    public static void a(Object p0) {
    }
}
