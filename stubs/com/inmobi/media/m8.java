// Stand-in for the InMobi's m8: only the members this app calls.
package com.inmobi.media;

public class m8 {
}
