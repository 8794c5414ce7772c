// Stand-in for the InMobi's h6: only the members this app calls.
package com.inmobi.media;

public class h6 {
}
