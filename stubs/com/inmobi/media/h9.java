// Stand-in for the InMobi's h9: only the members this app calls.
package com.inmobi.media;

public class h9 {
}
