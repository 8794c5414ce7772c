// Stand-in for the InMobi's g: only the members this app calls.
package com.inmobi.media;

public class g {
}
