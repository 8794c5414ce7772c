// Stand-in for the InMobi's cb: only the members this app calls.
package com.inmobi.media;

public class cb {
}
