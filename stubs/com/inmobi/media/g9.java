// Stand-in for the InMobi's g9: only the members this app calls.
package com.inmobi.media;

public class g9 {
}
