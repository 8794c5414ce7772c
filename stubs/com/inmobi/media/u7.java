// Stand-in for the InMobi's u7: only the members this app calls.
package com.inmobi.media;

public class u7 {
}
