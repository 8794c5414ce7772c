// Stand-in for the InMobi's m1: only the members this app calls.
package com.inmobi.media;

public class m1 {
}
