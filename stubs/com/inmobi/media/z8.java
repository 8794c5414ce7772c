// Stand-in for the InMobi's z8: only the members this app calls.
package com.inmobi.media;

public class z8 {
}
