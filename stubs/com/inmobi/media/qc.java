// Stand-in for the InMobi's qc: only the members this app calls.
package com.inmobi.media;

public class qc {
    public static void b(Object p0) {
    }
}
