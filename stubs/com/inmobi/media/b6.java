// Stand-in for the InMobi's b6: only the members this app calls.
package com.inmobi.media;

public class b6 {
}
