// Stand-in for the InMobi's kc: only the members this app calls.
package com.inmobi.media;

public class kc {
}
