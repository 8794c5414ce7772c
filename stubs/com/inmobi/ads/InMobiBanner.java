// Stand-in for the InMobi's InMobiBanner: only the members this app calls.
package com.inmobi.ads;

public class InMobiBanner {
}
