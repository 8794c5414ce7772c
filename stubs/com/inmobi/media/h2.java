// Stand-in for the InMobi's h2: only the members this app calls.
package com.inmobi.media;

public class h2 {
}
