// Stand-in for the InMobi's a9: only the members this app calls.
package com.inmobi.media;

public class a9 {
}
