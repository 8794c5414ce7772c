// Stand-in for the InMobi's f9: only the members this app calls.
package com.inmobi.media;

public class f9 {
}
