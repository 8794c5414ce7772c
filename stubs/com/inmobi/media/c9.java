// Stand-in for the InMobi's c9: only the members this app calls.
package com.inmobi.media;

public class c9 {
}
