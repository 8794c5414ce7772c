// Stand-in for the InMobi's f2: only the members this app calls.
package com.inmobi.media;

public class f2 {
}
