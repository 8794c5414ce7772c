// Stand-in for the InMobi's vc: only the members this app calls.
package com.inmobi.media;

public class vc {
}
