// Stand-in for the InMobi's a8: only the members this app calls.
package com.inmobi.media;

public class a8 {
}
