// Stand-in for the InMobi's d6: only the members this app calls.
package com.inmobi.media;

public class d6 {
}
