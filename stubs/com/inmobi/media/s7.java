// Stand-in for the InMobi's s7: only the members this app calls.
package com.inmobi.media;

public class s7 {
}
