// Stand-in for the InMobi's d5: only the members this app calls.
package com.inmobi.media;

public class d5 {
}
